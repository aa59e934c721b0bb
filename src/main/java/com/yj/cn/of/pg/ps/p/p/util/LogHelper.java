package com.yj.cn.of.pg.ps.p.p.util;

import android.util.Log;

public class LogHelper {

	private static final String TAG = "PluginPay";

	/** The last failure's text, handed to the host with the failure callback. */
	public static String errorInfo;

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void setLastErrorInfo(String info) {
		errorInfo = info;
	}
}
