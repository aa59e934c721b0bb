package com.yj.cn.of.pg.ps.p.p.util;

/**
 * A chunk whose content is written into its own PacketWriter.
 */
public class PacketWriterChunkBuilder extends ChunkBuilder {

	private final PacketWriter writer = new PacketWriter();

	public PacketWriterChunkBuilder(int tag) {
		super(tag);
	}

	public PacketWriter getPacketWriter() {
		return writer;
	}

	@Override
	public void buildContent() {
	}

	@Override
	protected byte[] getContent() {
		return writer.toByteArray();
	}
}
