/*
 * Receives broadcasts but takes no action on any intent it is given.
 */
package com.dranevik.cn.gate.wx.qhyx.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WXAppRegister extends BroadcastReceiver {
	
	public void onReceive(Context context, Intent intent) {
	}
}
