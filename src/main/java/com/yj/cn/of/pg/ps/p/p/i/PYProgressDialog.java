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

	protected int getResourceId(String name) {
		return ResourceUtils.getResourceId(getContext(), name);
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
		View view = View.inflate(getContext(), ResourceUtils
				.getLayoutId(getContext(), "belsanex_auto_login"), null);
		setContentView(view);
		TextView messageView = view
				.findViewById(getResourceId("user_account"));
		messageView.setText(this.mStrMessage);
		Button changeAccountButton = view
				.findViewById(getResourceId("change_accout"));
		changeAccountButton.setVisibility(View.GONE);
	}
}
