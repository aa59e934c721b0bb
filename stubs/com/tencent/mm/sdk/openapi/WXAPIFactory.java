/* Stand-in for the WeChat SDK and app, which are a billing service and are not rebuilt here (see README). */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Its IWXAPI plays the WeChat app: installed and supported, it answers every PayReq by starting
 * the caller's wxapi.WXPayEntryActivity with an unpaid answer (errCode -2): it never pays.
 */
public class WXAPIFactory {
	public static final String EXTRA_TYPE = "wxstub_type";
	public static final String EXTRA_ERR_CODE = "wxstub_err_code";
	public static final String EXTRA_ERR_STR = "wxstub_err_str";
	public static final String EXTRA_PREPAY_ID = "wxstub_prepay_id";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			String registeredAppId = appId;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent answer = new Intent()
						.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(EXTRA_TYPE, PayResp.TYPE)
						.putExtra(EXTRA_ERR_CODE, -2)
						.putExtra(EXTRA_ERR_STR, "")
						.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
