/*
 * Turns the chunk content in data[off, off + len) into a Chunk, or rejects it with
 * BadChunkFormatException.
 */
package com.yj.cn.of.pg.ps.p.p.protocol;

public interface ChunkParser {
	Chunk parse(byte[] data, int off, int len) throws BadChunkFormatException;
}
