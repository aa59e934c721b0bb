package com.yj.cn.of.pg.ps.p.p.util;

import android.content.Context;
import android.telephony.SmsManager;

public class ScaddrHelper {

	/** The SMS service centre address of the SIM in that slot, "" when unknown. */
	public static String getScaddr(Context context, int slot) {
		try {
			return DeviceInfo.orEmpty(context.getSystemService(SmsManager.class)
					.createForSubscriptionId(AndroidUtils.subscriptionId(slot)).getSmscAddress());
		} catch (Throwable t) {
			return "";
		}
	}
}
