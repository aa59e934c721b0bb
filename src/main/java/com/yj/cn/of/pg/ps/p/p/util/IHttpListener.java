/*
 * Callback for one gateway answer. ComReq passes a null reader whenever result is false.
 */
package com.yj.cn.of.pg.ps.p.p.util;

public interface IHttpListener {
	void response(boolean result, PacketReader reader, String notes);
}
