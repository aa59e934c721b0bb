/*
 * Reads device facts from the context stored by init and queries them afresh on every call. The
 * telephony and Wi-Fi getters catch any failure, including a missing permission, and return "".
 * The screen and memory getters catch nothing, so they throw before init has run. The model,
 * manufacturer and Android version come from Build and need no context.
 */
package com.yj.cn.of.pg.ps.p.p.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.yj.cn.of.pg.ps.p.p.channel.IUtils;

/**
 * The device facts sent with the base-info chunk; "" where one is unavailable or not permitted.
 */
public class DeviceInfo {

	private static Context context;

	public static void init(Context ctx) {
		// The application context is kept, so a static field does not hold the caller's Activity.
		context = ctx.getApplicationContext();
	}

	public static long getS3AUserId() {
		return IUtils.readUserInfo(context);
	}

	public static String getIMEI() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return orEmpty(tm.getDeviceId());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return orEmpty(wm.getConnectionInfo().getMacAddress());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getModel() {
		return orEmpty(Build.MODEL);
	}

	public static String getManufacturer() {
		return orEmpty(Build.MANUFACTURER);
	}

	public static int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static long getMemory() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Total device memory in bytes, as reported by ActivityManager.MemoryInfo.totalMem.
		return info.totalMem;
	}

	public static int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Package-private so that AndroidUtils and ScaddrHelper map null to "" the same way.
	 */
	static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
