package com.yj.cn.of.pg.ps.p.p.i;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yj.cn.of.pg.ps.p.p.util.ResourceUtils;

public class PYProgressDialog extends ProgressDialog {

	public PYProgressDialog(Context context) {
		super(context);
	}

	private String mStrMessage;

	protected int getResourceId(String paramString) {
		return ResourceUtils.getResourceId(getContext(), paramString);
	}

	public PYProgressDialog(Context context, String message) {
		super(context);
		this.mStrMessage = message;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing window focus dismisses the dialog, so it never stays up behind another window.
		if (!hasFocus)
			dismiss();
	}

	@Override
	public void show() {
		super.show();
		// The layout is inflated on every show, after super.show(). The message goes into
		// "user_account", and the "change_accout" button is always hidden.
		View localView = View.inflate(getContext(), ResourceUtils
				.getLayoutId(getContext(), "belsanex_auto_login"), null);
		setContentView(localView);
		TextView localTextView = (TextView) localView
				.findViewById(getResourceId("user_account"));
		localTextView.setText(this.mStrMessage);
		Button localButton = (Button) localView
				.findViewById(getResourceId("change_accout"));
		localButton.setVisibility(View.GONE);
	}
}
