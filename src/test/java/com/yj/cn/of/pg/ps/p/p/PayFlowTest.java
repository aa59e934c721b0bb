/*
 * Checks the payment flow end to end against a PayGateway started fresh on a free port for each
 * test. The tests use PayExample's helpers. A normal order reaches WeChat with a prepay id and a
 * saved order file. WeChat's answer reaches the host's callback activity. A refused order or an
 * unreachable gateway reports -1, and an intent without extras only finishes. The saved-order file
 * is expected to exist only while a payment waits for WeChat.
 */
package com.yj.cn.of.pg.ps.p.p;

import static com.yj.cn.of.pg.ps.p.p.PayExample.order;
import static com.yj.cn.of.pg.ps.p.p.PayExample.returnFromWeChat;
import static com.yj.cn.of.pg.ps.p.p.PayExample.startPayment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yj.cn.of.pg.ps.p.p.channel.PluginPayHost;
import com.yj.cn.of.pg.ps.p.p.channel.WCfg;
import com.yj.cn.of.pg.ps.p.p.i.PEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;

import gateway.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

	private HttpServer gateway;
	private String url;

	@Before
	public void startGateway() throws Exception {
		gateway = PayGateway.start(0);
		url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/pay";
	}

	@After
	public void stopGateway() {
		gateway.stop(0);
	}

	@Test
	public void orderReachesWeChatAndTheUnpaidResultReachesTheHost() {
		Intent toWeChat = shadowOf(startPayment(order("order-42", 600, url))).getNextStartedActivity();
		// The gateway's prepay id contains the order id, which ties the answer to this order.
		String prepayId = toWeChat.getStringExtra(WXAPIFactory.EXTRA_PREPAY_ID);
		assertTrue(prepayId.contains("order-42"));
		// The order is saved before handing off to WeChat.
		assertTrue(savedOrder().exists());

		// WeChat's answer here carries no EXTRA_ERR_CODE, and the host is expected to receive -2.
		Intent callback = returnFromWeChat(toWeChat);
		assertEquals(new String(PluginPayHost.CALLBACK_ACTIVITY), callback.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), callback.getComponent().getPackageName());
		assertEquals(-2, callback.getIntExtra(new String(WCfg.PAY_ERROR_CODE), 0));
		assertEquals(prepayId, callback.getStringExtra(new String(WCfg.PAY_PREPAYID)));
		assertEquals(new String(WCfg.PAY_RESP_TOKEN), callback.getStringExtra(new String(WCfg.PAY_RESP_TOKEN_KEY)));
		// Once the result has gone to the host, the saved order is deleted.
		assertFalse(savedOrder().exists());
	}

	@Test
	public void paidAnswerReachesTheHost() {
		Intent toWeChat = shadowOf(startPayment(order("order-43", 600, url))).getNextStartedActivity();
		// With EXTRA_ERR_CODE set to 0 the host gets 0. The default of -9 makes a missing extra
		// fail the check.
		toWeChat.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
		assertEquals(0, returnFromWeChat(toWeChat).getIntExtra(new String(WCfg.PAY_ERROR_CODE), -9));
	}

	@Test
	public void refusedOrderOrNoGatewayFailsWithMinusOne() throws Exception {
		String closed;
		// Binding port 0 and closing the socket leaves a port with nothing listening, so the POST
		// fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = "http://127.0.0.1:" + socket.getLocalPort() + "/pay";
		}
		// The first order has price 0 and the second a closed gateway. Both must finish with -1
		// and leave no saved file.
		for (Bundle order : new Bundle[] {order("order-44", 0, url), order("order-45", 600, closed)}) {
			PEntryActivity activity = startPayment(order);
			assertTrue(activity.isFinishing());
			// On failure PEntryActivity itself starts the host callback, without going through
			// WeChat.
			Intent callback = shadowOf(activity).getNextStartedActivity();
			assertEquals(new String(PluginPayHost.CALLBACK_ACTIVITY), callback.getComponent().getClassName());
			assertEquals(-1, callback.getIntExtra(new String(WCfg.PAY_ERROR_CODE), 0));
			assertFalse(savedOrder().exists());
		}
	}

	@Test
	public void noExtrasFinishesWithoutCallback() {
		// No extras at all: the activity finishes and starts nothing.
		PEntryActivity activity = Robolectric.buildActivity(PEntryActivity.class).setup().get();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static File savedOrder() {
		// getDir with mode 0 (MODE_PRIVATE) creates the directory if needed, so only the file's
		// existence varies.
		return new File(RuntimeEnvironment.getApplication().getDir(new String(WCfg.SAVE_DIR), 0),
				new String(WCfg.SAVE_FNAME));
	}
}
