/*
 * Stand-in for the plug-in vendor's pay gateway, a billing service that is not rebuilt here (see
 * README). It computes a prepay answer from the request and talks to no payment provider.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yj.cn.of.pg.ps.p.p.channel.PayProtocol;
import com.yj.cn.of.pg.ps.p.p.protocol.ProtocolParser;
import com.yj.cn.of.pg.ps.p.p.protocol.ProtocolRequestBuilder;
import com.yj.cn.of.pg.ps.p.p.util.ByteChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.util.PacketReader;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Answers a ProtocolRequestBuilder packet holding ORDER_INFO and WEIXIN_GET_PREPAYID_REQ chunks
 * with one WEIXIN_GET_PREPAYID_RESP chunk: result code, message, prepay id, timestamp, sign, nonce.
 */
public class PayGateway implements HttpHandler {

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("pay gateway stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Listens on the loopback port given (0: any free one) until stopped. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new PayGateway());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] answer = answer(body);
		exchange.sendResponseHeaders(answer == null ? 400 : 200, answer == null ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		if (answer != null) {
			out.write(answer);
		}
		out.close();
	}

	private static byte[] answer(byte[] body) {
		PacketReader r = new PacketReader(body, 0, body.length);
		if (r.readI32() != ProtocolRequestBuilder.MAGIC) {
			return null;
		}
		r.readU8(); // version
		while ((r.readU8() & 0x80) != 0 && !r.isBad()) {
			// deviceId, an unsigned LEB128
		}
		String[] order = null;
		String[] wx = null;
		for (int count = r.readI16(); count > 0 && !r.isBad(); count--) {
			int type = r.readI16() & 0xFFFF;
			int len = r.readI32();
			PacketReader c = new PacketReader(body, r.getPos(), Math.max(0, Math.min(len, r.remain())));
			if (type == PayProtocol.ORDER_INFO) {
				c.readI64(); // the order's time
				order = strings(c, 5); // product name, price, user id, app user, order id
			} else if (type == PayProtocol.WEIXIN_GET_PREPAYID_REQ) {
				wx = strings(c, 7); // "APP", app id, app secret, merchant id, API key, callback, version
			}
			r.skip(len);
		}
		if (r.isBad() || order == null || wx == null) {
			return null;
		}

		PacketWriter content = new PacketWriter();
		String refusal = order[4].isEmpty() ? "no order id" : positive(order[1]) ? null : "price is not a positive number";
		if (refusal != null) {
			content.writeU8(1);
			content.writeUTF8WithLength(refusal, 2);
		} else {
			String prepayId = "wx" + order[4];
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String nonce = Long.toHexString(RANDOM.nextLong());
			String sign = md5("appid=" + wx[1] + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + wx[3]
					+ "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + wx[4]);
			content.writeU8(0);
			content.writeUTF8WithLength("OK", 2);
			content.writeUTF8WithLength(prepayId, 2);
			content.writeUTF8WithLength(timestamp, 2);
			content.writeUTF8WithLength(sign, 2);
			content.writeUTF8WithLength(nonce, 2);
		}
		PacketWriter w = new PacketWriter();
		w.writeU32(ProtocolParser.PROTOCOL_ORDER_MAGIC);
		w.writeU16(1);
		new ByteChunkBuilder(PayProtocol.WEIXIN_GET_PREPAYID_RESP, content).write(w);
		return w.toByteArray();
	}

	private static String[] strings(PacketReader r, int n) {
		String[] s = new String[n];
		for (int i = 0; i < n; i++) {
			s[i] = r.readUTF8AsStringWithLength(2);
		}
		return s;
	}

	private static boolean positive(String price) {
		try {
			return Long.parseLong(price) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
