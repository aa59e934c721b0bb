package com.yj.cn.of.pg.ps.p.p.util;

import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian numbers from data[off, off + len). Reading past the end marks the reader bad
 * and gives 0 or "" instead of throwing; callers check isBad().
 */
public class PacketReader {

	private final byte[] data;
	private final int end;
	private int pos;
	private boolean bad = false;

	public PacketReader(byte[] data, int off, int len) {
		this.data = data;
		this.pos = off;
		this.end = off + len;
	}

	public int readU8() {
		if (!has(1)) {
			return 0;
		}
		return data[pos++] & 0xFF;
	}

	public int readI16() {
		if (!has(2)) {
			return 0;
		}
		return (short) ((readU8() << 8) | readU8());
	}

	public int readI32() {
		if (!has(4)) {
			return 0;
		}
		return (readU8() << 24) | (readU8() << 16) | (readU8() << 8) | readU8();
	}

	public long readI64() {
		if (!has(8)) {
			return 0;
		}
		return ((long) readI32() << 32) | (readI32() & 0xFFFFFFFFL);
	}

	/** An n-byte big-endian length, then that many UTF-8 bytes. */
	public String readUTF8AsStringWithLength(int n) {
		int len = 0;
		for (int i = 0; i < n; i++) {
			len = (len << 8) | readU8();
		}
		if (bad || !has(len)) {
			return "";
		}
		String s = new String(data, pos, len, StandardCharsets.UTF_8);
		pos += len;
		return s;
	}

	/** The absolute index into the data array. */
	public int getPos() {
		return pos;
	}

	public int remain() {
		return end - pos;
	}

	public void skip(int n) {
		if (has(n)) {
			pos += n;
		}
	}

	public boolean isBad() {
		return bad;
	}

	private boolean has(int n) {
		if (n < 0 || n > end - pos) {
			bad = true;
		}
		return !bad;
	}
}
