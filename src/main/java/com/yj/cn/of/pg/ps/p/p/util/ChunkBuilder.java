package com.yj.cn.of.pg.ps.p.p.util;

/**
 * A chunk of a request packet: u16 type, u32 content length, then the content.
 */
public abstract class ChunkBuilder {

	protected final int tag;

	protected ChunkBuilder(int tag) {
		this.tag = tag;
	}

	/** Fills the content before it is written. */
	public abstract void buildContent();

	protected abstract byte[] getContent();

	public void write(PacketWriter w) {
		buildContent();
		byte[] content = getContent();
		w.writeU16(tag);
		w.writeU32(content.length);
		w.write(content);
	}
}
