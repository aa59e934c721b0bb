/*
 * Robolectric tests for ComReq.request that point WCfg's pay URL at a closed port or a local
 * PayGateway and check what reaches the IHttpListener. Each test calls request, which records the
 * listener's arguments in the answer slot, then await, which returns once that slot is filled. The
 * progress test also inspects the dialog while the call is still running.
 */
package com.yj.cn.of.pg.ps.p.p.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yj.cn.of.pg.ps.p.p.PayExample;
import com.yj.cn.of.pg.ps.p.p.channel.PayProtocol;
import com.yj.cn.of.pg.ps.p.p.channel.PluginPayHost;
import com.yj.cn.of.pg.ps.p.p.channel.WCfg;
import com.yj.cn.of.pg.ps.p.p.i.PYProgressDialog;
import com.yj.cn.of.pg.ps.p.p.protocol.OrderInfoChunkBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import gateway.PayGateway;

@RunWith(RobolectricTestRunner.class)
public class ComReqTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * One slot the anonymous listener can write; it holds "result reader notes" joined by spaces.
	 */
	private final String[] answer = new String[1];

	@Test
	public void progressMessageShowsWhileTheRequestRuns() throws Exception {
		// Checked before await, so the dialog is seen while the call is still pending.
		WCfg.setPayUrl(closedUrl());
		request(true, new ArrayList<ChunkBuilder>(), PayProtocol.WEIXIN_GET_PREPAYID_RESP);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PYProgressDialog);
		assertTrue(dialog.isShowing());
		int text = ResourceUtils.getResourceId(activity, "user_account");
		assertFalse(((TextView) dialog.findViewById(text)).getText().toString().isEmpty());
		int button = ResourceUtils.getResourceId(activity, "change_accout");
		assertEquals(View.GONE, dialog.findViewById(button).getVisibility());

		await();
		assertFalse(dialog.isShowing());
		assertTrue(answer[0].startsWith("false"));
	}

	@Test
	public void everyFailureReachesTheListener() throws Exception {
		WCfg.setPayUrl(closedUrl());
		request(false, new ArrayList<ChunkBuilder>(), PayProtocol.WEIXIN_GET_PREPAYID_RESP);
		await();
		// A null reader and a ConnectException show the closed port was reported as a failure.
		assertTrue(answer[0], answer[0].startsWith("false null java.net.ConnectException"));

		HttpServer gateway = PayGateway.start(0);
		try {
			String url = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
			WCfg.setPayUrl(url);
			// Cleared before each request, because await only waits until this slot is no longer
			// null.
			answer[0] = null;
			request(false, new ArrayList<ChunkBuilder>(), PayProtocol.WEIXIN_GET_PREPAYID_RESP);
			await();
			// The chunk list is empty, so the gateway finds neither ORDER_INFO nor
			// WEIXIN_GET_PREPAYID_REQ and answers with status 400.
			assertTrue(answer[0], answer[0].startsWith("false null") && answer[0].contains("HTTP 400"));

			PluginPayHost.instance().init(activity, PayExample.order("order-5", 100, url));
			List<ChunkBuilder> chunks = new ArrayList<>();
			chunks.add(new OrderInfoChunkBuilder());
			PacketWriter wx = new PacketWriter();
			// Seven strings, the count the gateway reads from a WEIXIN_GET_PREPAYID_REQ chunk.
			for (int i = 0; i < 7; i++) {
				wx.writeUTF8WithLength("x", 2);
			}
			chunks.add(new ByteChunkBuilder(PayProtocol.WEIXIN_GET_PREPAYID_REQ, wx));
			answer[0] = null;
			request(false, chunks, PayProtocol.ORDER_INFO);
			await();
			// The gateway answers with a WEIXIN_GET_PREPAYID_RESP chunk, so asking for ORDER_INFO
			// finds no matching chunk.
			assertEquals("false null no chunk " + PayProtocol.ORDER_INFO, answer[0]);
		} finally {
			gateway.stop(0);
		}
	}

	private void request(boolean showProgress, List<ChunkBuilder> chunks, int respType) {
		new ComReq().request(activity, showProgress, chunks, PayProtocol.WEIXIN_GET_PREPAYID_REQ, respType,
				new IHttpListener() {
					@Override
					public void response(boolean result, PacketReader reader, String notes) {
						answer[0] = result + " " + reader + " " + notes;
					}
				});
	}

	private void await() {
		PayExample.awaitMain(() -> answer[0] != null);
	}

	/**
	 * Binds a free port and closes it again, so nothing is listening at the returned URL.
	 */
	private static String closedUrl() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
	}
}
