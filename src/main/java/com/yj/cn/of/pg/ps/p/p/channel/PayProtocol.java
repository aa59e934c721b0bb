package com.yj.cn.of.pg.ps.p.p.channel;

/**
 * Chunk types of the pay gateway's protocol.
 */
public class PayProtocol {
	public static final int BASE_INFO = 0x0001;
	public static final int ORDER_INFO = 0x0002;
	public static final int WEIXIN_GET_PREPAYID_REQ = 0x0101;
	public static final int WEIXIN_GET_PREPAYID_RESP = 0x0102;
}
