package com.yj.cn.of.pg.ps.p.p.util;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.yj.cn.of.pg.ps.p.p.channel.IUtils;

/**
 * SIM facts per slot; "" or SIM_STATE_UNKNOWN where unavailable or not permitted.
 */
public class AndroidUtils {

	public static Context getApplicationContext() {
		return IUtils.getApplicationContext();
	}

	public static int getSimState(int slot) {
		try {
			return telephony().getSimState(slot);
		} catch (Throwable t) {
			return TelephonyManager.SIM_STATE_UNKNOWN;
		}
	}

	public static String getIMSI(int slot) {
		try {
			return DeviceInfo.orEmpty(telephony().createForSubscriptionId(subscriptionId(slot)).getSubscriberId());
		} catch (Throwable t) {
			return "";
		}
	}

	public static String getPLMN(int slot) {
		try {
			return DeviceInfo.orEmpty(telephony().createForSubscriptionId(subscriptionId(slot)).getSimOperator());
		} catch (Throwable t) {
			return "";
		}
	}

	/** The subscription of the SIM in that slot; throws where there is none or it is not permitted. */
	static int subscriptionId(int slot) {
		SubscriptionManager sm = (SubscriptionManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
		return info.getSubscriptionId();
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
}
