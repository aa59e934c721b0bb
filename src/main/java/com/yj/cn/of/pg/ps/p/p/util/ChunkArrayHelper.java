package com.yj.cn.of.pg.ps.p.p.util;

import java.nio.charset.StandardCharsets;

/**
 * XOR coding with a password's UTF-8 bytes, repeated over the data; dc undoes ec.
 */
public class ChunkArrayHelper {

	public static byte[] ec(byte[] c, String pd) {
		byte[] key = pd.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[c.length];
		for (int i = 0; i < c.length; i++) {
			out[i] = (byte) (c[i] ^ key[i % key.length]);
		}
		return out;
	}

	public static byte[] dc(byte[] c, String pd) {
		return ec(c, pd);
	}
}
