/*
 * Singleton that drives one payment. init parses the caller's Bundle into a PluginPayInfo and
 * prepares the WeChat pay helper when bit 1 of paytype is set. pay saves that info to a private
 * file before starting payment, so OnWXEntryCreate can reload it when this instance holds none.
 * The SDK's pay response is then forwarded by an explicit Intent to a callback Activity in the
 * caller's package. The saved file is removed when payment fails to start and after a response is
 * forwarded; respFailed sends the same Intent shape with a given error.
 */
package com.yj.cn.of.pg.ps.p.p.channel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yj.cn.of.pg.ps.p.p.util.LogHelper;

public class PluginPayHost {

	private static PluginPayHost	instance		= null;
	private Context					mContext		= null;
	private PluginPayInfo			mPayinfo		= null;
	private WXPay					mWXpay			= new WXPay();
	/**
	 * Callback Activity class name kept as bytes. It is paired with mPayinfo.pkg to address the
	 * result Intent.
	 */
	public final static byte		CALLBACK_ACTIVITY[]= {99, 111, 109, 46, 104, 115, 105, 102, 119, 111, 110, 115, 46, 97, 103, 110, 97, 103, 46, 111, 110, 108, 105, 110, 101, 46, 119, 120, 46, 97, 112, 105, 46, 87, 88, 80, 108, 117, 103, 105, 110, 69, 118, 101, 110, 116, 72, 97, 110, 100, 108, 101, 114, 65, 99, 116, 105, 118, 105, 116, 121};
	
	
	/**
	 * Synchronized so concurrent first calls share one instance.
	 */
	public synchronized static PluginPayHost instance() {
		if (instance == null) {
			instance = new PluginPayHost();
			return instance;
		}
		return instance;
	}

	public boolean init(Activity activity, Bundle info) {
		// Set before the Bundle checks, so getVersionCode works even when init returns false.
		mContext = activity.getApplicationContext();
		IUtils.init(activity);
		boolean ret = false;
		try {
			if (info == null) {
				LogHelper.setLastErrorInfo("Bundle is empty");
				return ret;
			}

			mPayinfo = new PluginPayInfo();
			if (mPayinfo.init(info) == false) {
				LogHelper.setLastErrorInfo("init error");
				return ret;
			}
			// Only the lowest bit matters: paytype 3 is accepted, while 2 is rejected with an
			// error message.
			if ((mPayinfo.paytype & 1) != 0) {
				mWXpay.init(activity);
				ret = true;
			} else {
				LogHelper.setLastErrorInfo("paytype is no support");
			}

		} catch (Exception e) {
			LogHelper.log(e);
			LogHelper.setLastErrorInfo("Exception e");
		}
		return ret;
	}
	
	public boolean OnWXEntryCreate (Activity activity){
		boolean ret = false;
		if (mPayinfo == null) {
			// Falls back to what pay wrote to disk. It returns false when there is no file or it
			// cannot be read.
			mPayinfo = PluginPayInfo.read(activity);
			if (mPayinfo == null) {
				return ret;
			}
		}
		if ((mPayinfo.paytype & 1) != 0) {
			mWXpay.init(activity);
			ret = true;
		} 
		return ret;
	}

	public boolean pay(Activity activity) {
		boolean ret = false;
		try {
			// Saved before doPay so the response Activity can recover it, and removed again if the
			// payment does not start.
			mPayinfo.write(activity);
			ret = mWXpay.doPay(activity, mPayinfo);
			if (ret == false) {
				mPayinfo.clear(activity);
			}
		} catch (Throwable e) {
			// If init never set mPayinfo, the NullPointerException lands here and respFailed sends
			// nothing.
			respFailed(activity, WCfg.ErrCode.ERR_COMM, e.getMessage());
		}
		return ret;

	}
	
    public void clear(Activity activity) {
    	if (mPayinfo != null) {
    		mPayinfo.clear(activity);
    	}
		// Finishes the activity even when there is nothing to clear.
		activity.finish();
	}

	public void onNewIntent(Activity activity, Intent intent){
    	if (activity instanceof IWXAPIEventHandler) {
    		// Only activities that implement the handler get the response dispatched to them.
    		mWXpay.handleIntent(activity, (IWXAPIEventHandler)activity);
		}
    }
	public PluginPayInfo getPayinfo() {
		return mPayinfo;
	}

	public int getVersionCode() {
		int version = 0;
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
			if (info != null) {
				version = info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
    public void onResp (Activity activity, BaseResp resp){
       // 5: pay response type
       if (resp.getType() == 5) {
      	 Intent i = new Intent();
      	 Bundle callbackbundle = new Bundle();
			callbackbundle.putInt(new String(WCfg.PAY_COMMAND_TYPE), 1);
			callbackbundle.putInt(new String(WCfg.PAY_ERROR_CODE), resp.errCode);
			callbackbundle.putString(new String(WCfg.PAY_ERROR_STR), resp.errStr);
			// The prepay id comes from the WXPay helper, not from mPayinfo.
			callbackbundle.putString(new String(WCfg.PAY_PREPAYID), mWXpay.mPrepayId);
			callbackbundle.putString(new String(WCfg.PAY_RESP_TOKEN_KEY), new String(WCfg.PAY_RESP_TOKEN));
      	    i.putExtras(callbackbundle);
      	    Uri uri = Uri.parse(new String(WCfg.PAY_RESP_URL_STR));
            i.setAction(new String(WCfg.PAY_RESP_URL_ACTION));
		    i.addCategory("android.intent.category.DEFAULT");
		    i.setData(uri);
		    ComponentName cn = new  ComponentName(mPayinfo.pkg,new String(CALLBACK_ACTIVITY));
		    i.setComponent(cn);
			activity.startActivity(i); 
            // Deletes the saved info and finishes the activity after the result has been sent.
            clear(activity);
        }
       
    }
    
	public void respFailed(Activity payActivity, int errcode, String errstr) {
		// Without pay info there is no target package, so no Intent is sent.
		if (mPayinfo == null) {
			return;
		}
	 	Intent i = new Intent();
	 	Bundle callbackbundle = new Bundle();
		callbackbundle.putInt(new String(WCfg.PAY_COMMAND_TYPE), 1);
		callbackbundle.putInt(new String(WCfg.PAY_ERROR_CODE), errcode);
		callbackbundle.putString(new String(WCfg.PAY_ERROR_STR), errstr);
		// Sends an empty prepay id rather than the helper's value.
		callbackbundle.putString(new String(WCfg.PAY_PREPAYID), "");
		callbackbundle.putString(new String(WCfg.PAY_RESP_TOKEN_KEY), new String(WCfg.PAY_RESP_TOKEN));
  	    i.putExtras(callbackbundle);
  	    Uri uri = Uri.parse(new String(WCfg.PAY_RESP_URL_STR));
        i.setAction(new String(WCfg.PAY_RESP_URL_ACTION));
	    i.addCategory("android.intent.category.DEFAULT");
	    i.setData(uri);
	    ComponentName cn = new  ComponentName(mPayinfo.pkg,new String(CALLBACK_ACTIVITY));
	    i.setComponent(cn);
		payActivity.startActivity(i); 
	}


}
