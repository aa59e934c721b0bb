/*
 * Sends one request to the pay gateway and delivers the answer asynchronously. request() shows the
 * optional dialog and serializes every chunk builder into one packet on the calling thread. A
 * worker thread then POSTs the packet and parses the reply with a parser registered only for
 * respType. It posts the outcome to the main handler, which dismisses the dialog and calls the
 * listener. The listener's result flag is true only when a respType chunk came back, and the
 * reader is null otherwise.
 */
package com.yj.cn.of.pg.ps.p.p.util;

import android.app.Activity;

import com.yj.cn.of.pg.ps.p.p.channel.IUtils;
import com.yj.cn.of.pg.ps.p.p.channel.WCfg;
import com.yj.cn.of.pg.ps.p.p.i.PYProgressDialog;
import com.yj.cn.of.pg.ps.p.p.protocol.Chunk;
import com.yj.cn.of.pg.ps.p.p.protocol.ChunkParser;
import com.yj.cn.of.pg.ps.p.p.protocol.ProtocolParser;
import com.yj.cn.of.pg.ps.p.p.protocol.ProtocolRequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * One request to the pay gateway: the chunks go out in a ProtocolRequestBuilder packet, POSTed
 * to WCfg.payUrl on a worker thread; the answer's respType chunk comes back to the listener on the
 * main thread.
 */
public class ComReq {

	private static final int TIMEOUT_MS = 15000;

	public void request(Activity activity, boolean showProgress, List<ChunkBuilder> chunks,
			int reqType, final int respType, final IHttpListener listener) {
		final PYProgressDialog dialog = showProgress ? new PYProgressDialog(activity, "请稍候...") : null;
		if (dialog != null) {
			dialog.show();
		}
		ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
		for (ChunkBuilder chunk : chunks) {
			builder.addChunk(chunk);
		}
		// The packet is built before the thread starts, so the chunk builders run only on the
		// calling thread.
		final byte[] body = builder.toByteArray();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PacketReader reader = null;
				String notes;
				try {
					ProtocolParser parser = new ProtocolParser(true);
					// Only respType gets a parser. ProtocolTest shows that chunks of other types
					// are counted as unknown rather than rejected.
					parser.addChunkParser(respType, new ChunkParser() {
						@Override
						public Chunk parse(byte[] data, int off, int len) {
							return new ReaderChunk(respType, new PacketReader(data, off, len));
						}
					});
					// Network, HTTP and protocol errors are thrown here and become the notes text
					// below. A well-formed answer without the chunk gives "no chunk N" instead.
					Chunk chunk = parser.parse(post(body)).get(respType);
					if (chunk == null) {
						notes = "no chunk " + respType;
					} else {
						reader = ((ReaderChunk) chunk).reader;
						notes = "ok";
					}
				} catch (Throwable e) {
					// Catching Throwable means even an unexpected error still reaches the
					// main-thread post and the listener.
					notes = e.toString();
				}
				// Copied into finals because the anonymous Runnable can capture only effectively
				// final locals.
				final PacketReader result = reader;
				final String resultNotes = notes;
				IUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						listener.response(result != null, result, resultNotes);
					}
				});
			}
		}).start();
	}

	private static byte[] post(byte[] body) throws Exception {
		if (body == null) {
			throw new IllegalArgumentException("bad request");
		}
		// The URL is read from WCfg.payUrl on every call, so whatever it holds at that moment is
		// used.
		HttpURLConnection conn = (HttpURLConnection) new URL(new String(WCfg.payUrl)).openConnection();
		OutputStream out = null;
		InputStream in = null;
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			out = conn.getOutputStream();
			out.write(body);
			out.flush();
			// Any status other than 200 is treated as an error, including other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Loops until read reports end of stream with -1, collecting the whole body in memory.
			for (int n; (n = in.read(buf)) > 0; ) {
				answer.write(buf, 0, n);
			}
			return answer.toByteArray();
		} finally {
			// Runs on success and on every failure, so both streams are closed and the connection
			// released either way.
			IUtils.closeSilently(out);
			IUtils.closeSilently(in);
			conn.disconnect();
		}
	}

	/**
	 * Hands the listener a reader bounded to the chunk's content. The reader points into the
	 * response array and does not copy it.
	 */
	private static class ReaderChunk extends Chunk {
		final PacketReader reader;

		ReaderChunk(int type, PacketReader reader) {
			super(type);
			this.reader = reader;
		}
	}
}
