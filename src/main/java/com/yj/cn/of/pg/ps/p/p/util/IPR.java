package com.yj.cn.of.pg.ps.p.p.util;

public class IPR extends PacketReader {

	public IPR(byte[] data, int off, int len) {
		super(data, off, len);
	}
}
