package com.yj.cn.of.pg.ps.p.p.protocol;

/**
 * Base for parsed chunks. ProtocolData uses the type as its lookup key.
 */
public class Chunk {

	int chunkType;

	public Chunk(int chunkType) {
		super();
		this.chunkType = chunkType;
	}

	public int getType() {
		return chunkType;
	}
}
