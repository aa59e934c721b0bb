package com.yj.cn.of.pg.ps.p.p.util;

import java.util.Random;

/**
 * XOR coding with a key and a random salt byte, which is stored first.
 */
public class ByteArrayHelper {

	public static byte[] encodeXorVB1(byte[] c, int key, Random random) {
		byte[] out = new byte[c.length + 1];
		out[0] = (byte) random.nextInt(256);
		for (int i = 0; i < c.length; i++) {
			out[i + 1] = (byte) (c[i] ^ out[0] ^ key);
		}
		return out;
	}

	public static byte[] decodeXorVB1(byte[] c, int key) {
		byte[] out = new byte[Math.max(c.length - 1, 0)];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (c[i + 1] ^ c[0] ^ key);
		}
		return out;
	}
}
