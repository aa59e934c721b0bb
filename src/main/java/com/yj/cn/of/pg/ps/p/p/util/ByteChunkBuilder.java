package com.yj.cn.of.pg.ps.p.p.util;

/**
 * A chunk whose content is the bytes of a writer filled beforehand.
 */
public class ByteChunkBuilder extends ChunkBuilder {

	private final PacketWriter content;

	public ByteChunkBuilder(int tag, PacketWriter content) {
		super(tag);
		this.content = content;
	}

	@Override
	public void buildContent() {
	}

	@Override
	protected byte[] getContent() {
		return content.toByteArray();
	}
}
