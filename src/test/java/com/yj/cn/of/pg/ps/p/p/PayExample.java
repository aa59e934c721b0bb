/*
 * Runs a whole payment under Robolectric against a local gateway, and supplies helpers that
 * PayFlowTest and ProtocolTest reuse. order builds the host's extras bundle. startPayment launches
 * PEntryActivity and pumps the main looper until it finishes. returnFromWeChat plays WeChat's
 * reply by creating WXPayEntryActivity with the intent the plug-in started. The run test starts
 * PayGateway on a free port, prints the intent sent toward WeChat and the one that reached the
 * host, and stops the gateway in finally.
 */
package com.yj.cn.of.pg.ps.p.p;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dranevik.cn.gate.wx.qhyx.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.yj.cn.of.pg.ps.p.p.channel.WCfg;
import com.yj.cn.of.pg.ps.p.p.i.PEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import gateway.PayGateway;

/**
 * The host app's part of a payment, run with Robolectric as the Android host:
 * mvn -B test -Dtest=PayExample
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {

	/** The order a host app hands the plug-in, with WeChat's ids and the gateway's URL. */
	public static Bundle order(String orderId, int price, String payUrl) {
		// The price is passed through unchanged. PayFlowTest passes 0 to get an order the gateway
		// refuses.
		Bundle b = new Bundle();
		b.putInt(new String(WCfg.DataKey.PAYVERISON), 1);
		b.putInt(new String(WCfg.DataKey.PRICE), price);
		b.putString(new String(WCfg.DataKey.PRODUCTNAME), "60 gems");
		b.putString(new String(WCfg.DataKey.ORDERID), orderId);
		b.putString(new String(WCfg.DataKey.USERID), "user-7");
		b.putString(new String(WCfg.DataKey.APPID), "app-3");
		b.putString(new String(WCfg.DataKey.CHANNELID), "channel-5");
		b.putString(new String(WCfg.DataKey.PKG), RuntimeEnvironment.getApplication().getPackageName());
		b.putString(new String(WCfg.DataKey.APPUSER), "player-7");
		b.putString(new String(WCfg.DataKey.CUSTOMER), "demo");
		b.putString(new String(WCfg.DataKey.CHANNEL), "demo");
		b.putInt(new String(WCfg.DataKey.MIDYJTYPE), 1);
		b.putInt(new String(WCfg.DataKey.MIDAPPID), 1003);
		b.putInt(new String(WCfg.DataKey.MIDCHANNELID), 5);
		b.putString(new String(WCfg.DataKey.MIDAPPKEY), "mid-key");
		b.putString(new String(WCfg.DataKey.MIDCALLBACK), "notify/order");
		b.putInt(new String(WCfg.DataKey.TRADETYPE), 0);
		b.putString(new String(WCfg.DataKey.SDKID), "sdk-1");
		b.putString(new String(WCfg.WXParamsKey.MCHID), "demo-merchant");
		b.putString(new String(WCfg.WXParamsKey.APPID), "demo-wx-app");
		b.putString(new String(WCfg.WXParamsKey.APPSECRET), "demo-secret");
		b.putString(new String(WCfg.WXParamsKey.APIKEY), "demo-api-key");
		b.putString(new String(WCfg.WXParamsKey.CALLBACK), "notify/wx");
		// PayFlowTest points this at a port with nothing listening to make the gateway
		// unreachable.
		b.putString(new String(WCfg.WXParamsKey.PAYURL), payUrl);
		return b;
	}

	/** Starts PEntryActivity with the order and waits until it finishes. */
	public static PEntryActivity startPayment(Bundle order) {
		// setup() drives the activity from create through resume, so the payment starts before
		// this returns. The gateway's answer arrives later through the main looper.
		final PEntryActivity activity = Robolectric.buildActivity(PEntryActivity.class,
				new Intent().putExtras(order)).setup().get();
		awaitMain(activity::isFinishing);
		return activity;
	}

	/** WeChat's part: starts WXPayEntryActivity with its answer; gives what reached the host. */
	public static Intent returnFromWeChat(Intent answer) {
		// Only create() is run. getNextStartedActivity gives the intent the activity started
		// toward the host, or null if it started none.
		return shadowOf(Robolectric.buildActivity(WXPayEntryActivity.class, answer).create().get())
				.getNextStartedActivity();
	}

	/** Runs the main looper, as the worker thread posts to it, until done or 10 s have passed. */
	public static void awaitMain(BooleanSupplier done) {
		// 200 rounds of 50 ms is about 10 s. On timeout the loop just ends, so the caller's next
		// check is what fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				// The sleep gives the worker thread time for its HTTP call before the looper is
				// drained.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and stops waiting.
				Thread.currentThread().interrupt();
				return;
			}
			// Runs what the worker posted to the main handler, such as ComReq's listener call,
			// which is what lets the activity finish.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void run() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer gateway = PayGateway.start(0);
		try {
			String url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/pay";
			// The finished PEntryActivity's next started intent is the one sent toward WeChat.
			Intent toWeChat = shadowOf(startPayment(order("order-1001", 600, url))).getNextStartedActivity();
			print("Pay request that reached WeChat", toWeChat);
			print("Callback that reached the host app", returnFromWeChat(toWeChat));
		} finally {
			// Stops with no grace delay, even if the payment threw.
			gateway.stop(0);
		}
	}

	private static void print(String title, Intent intent) {
		System.out.println(title + ": " + intent.getComponent().flattenToShortString());
		// Lists every extra so the whole exchange is visible in the output.
		for (String key : intent.getExtras().keySet()) {
			System.out.println("  " + key + " = " + intent.getExtras().get(key));
		}
	}
}
