/*
 * Builds packets in memory. Every write appends at size, and ensure grows the array as needed.
 * toByteArray copies out exactly the bytes written so far. All fixed-width writers go through
 * writeU8, which keeps only the low 8 bits of its argument.
 */
package com.yj.cn.of.pg.ps.p.p.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growing byte buffer; numbers are written big-endian, LEB128 values 7 bits a byte, low first.
 */
public class PacketWriter {

	private byte[] buf = new byte[64];
	private int size = 0;

	public void write(byte[] b) {
		ensure(b.length);
		System.arraycopy(b, 0, buf, size, b.length);
		size += b.length;
	}

	public void writeU8(int v) {
		ensure(1);
		buf[size++] = (byte) v;
	}

	public void writeU16(int v) {
		// Because writeU8 truncates, only the low 16 bits of v are written: 0x12345 becomes 23 45.
		writeU8(v >> 8);
		writeU8(v);
	}

	public void writeU32(int v) {
		writeU16(v >> 16);
		writeU16(v);
	}

	public void writeU64(long v) {
		writeU32((int) (v >> 32));
		writeU32((int) v);
	}

	/** Overwrites the 4 bytes at pos with v. */
	public void writeI32At(int v, int pos) {
		// Does no growing and no bounds check, and leaves size unchanged. pos + 4 must lie within
		// bytes already written.
		for (int i = 0; i < 4; i++) {
			buf[pos + i] = (byte) (v >> (24 - 8 * i));
		}
	}

	public void writeULEB128(int v) {
		// The mask makes a negative int count as unsigned, so -1 takes five bytes rather than ten.
		writeULEB128(v & 0xFFFFFFFFL);
	}

	public void writeULEB128(long v) {
		// Example: 300 is 0b10_0101100. The low group 0x2C is written with the continuation bit as
		// 0xAC, then the remaining 2 as 0x02.
		while ((v & ~0x7FL) != 0) {
			writeU8((int) (v & 0x7F) | 0x80);
			v >>>= 7;
		}
		writeU8((int) v);
	}

	public void writeSLEB128(int v) {
		boolean more = true;
		while (more) {
			int b = v & 0x7F;
			v >>= 7;
			// Stops once the remaining bits are pure sign and bit 6 of the last byte matches that
			// sign. So -1 is written as 0x7F, and 64 needs 0xC0 0x00.
			more = !((v == 0 && (b & 0x40) == 0) || (v == -1 && (b & 0x40) != 0));
			writeU8(more ? b | 0x80 : b);
		}
	}

	public void writeVU64(long v) {
		writeULEB128(v);
	}

	/** An n-byte big-endian length, then the UTF-8 bytes; null is written as empty. */
	public void writeUTF8WithLength(String s, int n) {
		byte[] b = utf8(s);
		// Only the low n bytes of the length are written, highest first. "价格" is 6 UTF-8 bytes, so
		// with n = 2 the prefix is 00 06.
		for (int i = n - 1; i >= 0; i--) {
			writeU8(b.length >> (8 * i));
		}
		write(b);
	}

	public void writeUTF8WithULEB128Length(String s) {
		byte[] b = utf8(s);
		writeULEB128(b.length);
		write(b);
	}

	public byte[] toByteArray() {
		return Arrays.copyOf(buf, size);
	}

	private void ensure(int n) {
		if (size + n > buf.length) {
			// Grows to double the size or to the exact need, whichever is larger, so one large
			// write fits in a single copy.
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, size + n));
		}
	}

	private static byte[] utf8(String s) {
		return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
	}
}
