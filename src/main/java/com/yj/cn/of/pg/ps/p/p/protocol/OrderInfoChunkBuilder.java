package com.yj.cn.of.pg.ps.p.p.protocol;

import com.yj.cn.of.pg.ps.p.p.channel.PayProtocol;
import com.yj.cn.of.pg.ps.p.p.channel.PluginPayHost;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriter;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriterChunkBuilder;

public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {

	private static final int TAG =PayProtocol.ORDER_INFO;
	/**
	 * Field order is the wire layout: a millisecond timestamp, five strings with 2-byte length
	 * prefixes, a type byte, a parameter count fixed at 1, the callback string and the trade type
	 * byte.
	 */
	public OrderInfoChunkBuilder() {
		super(TAG);
		PacketWriter w = this.getPacketWriter();
		// The timestamp is taken when the builder is constructed, not when the request is
		// serialized.
		w.writeU64(System.currentTimeMillis());
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().productName, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().price, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().userid, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().appuser, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().orderid, 2);
		w.writeU8(PluginPayHost.instance().getPayinfo().midYjType);
		w.writeU16(1);//参数个数
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().midCallback, 2);
		w.writeU8(PluginPayHost.instance().getPayinfo().tradeType);	
	}
	/**
	 * Same layout as the default constructor, except the tag comes from the caller and the fifth
	 * string is customer instead of orderid.
	 */
	public OrderInfoChunkBuilder(int tag) {
		super(tag);
		PacketWriter w = this.getPacketWriter();
		w.writeU64(System.currentTimeMillis());
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().productName, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().price, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().userid, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().appuser, 2);
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().customer, 2);
		w.writeU8(PluginPayHost.instance().getPayinfo().midYjType);
		w.writeU16(1);//参数个数
		w.writeUTF8WithLength(PluginPayHost.instance().getPayinfo().midCallback, 2);
		w.writeU8(PluginPayHost.instance().getPayinfo().tradeType);	
	}
	/**
	 * 在当前类的构造函数中，已经构建了包体内容，所以不再添加新内容。
	 */
	@Override
	public void buildContent() {
		
	}

}
