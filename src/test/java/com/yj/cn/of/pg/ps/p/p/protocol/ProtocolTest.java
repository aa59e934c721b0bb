/*
 * Checks the binary protocol from both sides. A request from ProtocolRequestBuilder is read back
 * field by field. Answers made by answer() and chunk() are fed to ProtocolParser to check chunk
 * order, unknown-chunk counting and each error code. BaseInfoChunkBuilder's leading count is
 * compared with the properties it actually wrote. ProtocolException messages serve as the codes:
 * BM for a wrong magic, BP for short or inconsistent data, BC when a chunk parser fails.
 */
package com.yj.cn.of.pg.ps.p.p.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.yj.cn.of.pg.ps.p.p.PayExample;
import com.yj.cn.of.pg.ps.p.p.channel.PluginPayHost;
import com.yj.cn.of.pg.ps.p.p.util.ByteChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.util.DeviceInfo;
import com.yj.cn.of.pg.ps.p.p.util.PacketReader;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriter;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriterChunkBuilder;

import org.apache.http.ProtocolException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	@Test
	public void requestPacketReadsBackFieldByField() {
		PacketWriter first = new PacketWriter();
		first.writeU8(9);
		// Tag 8 holds "价格" with a 2-byte length prefix, which is 6 UTF-8 bytes.
		PacketWriterChunkBuilder second = new PacketWriterChunkBuilder(8);
		second.getPacketWriter().writeUTF8WithLength("价格", 2);
		ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
		builder.setDeviceId(300);
		builder.addChunk(new ByteChunkBuilder(7, first));
		builder.addChunk(second);

		byte[] packet = builder.toByteArray();
		PacketReader r = new PacketReader(packet, 0, packet.length);
		// The header is the magic, a byte 2 and the LEB128 device id, followed by a u16 chunk
		// count. Each chunk then has a u16 type, a u32 length and its content.
		assertEquals(ProtocolRequestBuilder.MAGIC, r.readI32());
		assertEquals(2, r.readU8());
		assertEquals(0xAC, r.readU8()); // 300 as unsigned LEB128
		assertEquals(0x02, r.readU8());
		assertEquals(2, r.readI16());
		assertEquals(7, r.readI16());
		// The first chunk has length 1 and holds the single byte 9 written into the prebuilt
		// writer.
		assertEquals(1, r.readI32());
		assertEquals(9, r.readU8());
		assertEquals(8, r.readI16());
		// Length 8 is the 2-byte prefix plus the 6 text bytes.
		assertEquals(8, r.readI32());
		assertEquals("价格", r.readUTF8AsStringWithLength(2));
		// Nothing follows the last chunk.
		assertEquals(0, r.remain());
	}

	@Test
	public void parserReturnsKnownChunksInOrderAndCountsUnknownOnes() throws Exception {
		List<String> seen = new ArrayList<>();
		ProtocolParser parser = new ProtocolParser(true);
		// Parsers are registered as 3 then 1, but the results must follow the packet order.
		parser.addChunkParser(3, recorder(3, seen));
		parser.addChunkParser(1, recorder(1, seen));

		// The count 3 covers types 3, 2 and 1. Type 2 has no parser, so it is skipped and counted
		// as unknown.
		ProtocolData pd = parser.parse(answer(ProtocolParser.PROTOCOL_ORDER_MAGIC, 3, chunk(3, "c"), chunk(2, "skip"), chunk(1, "a")));
		assertEquals(3, pd.getChunks().get(0).getType());
		assertEquals(1, pd.getChunks().get(1).getType());
		assertEquals(2, pd.getChunks().size());
		assertEquals(1, pd.getUnknownChunkCount());
		// Each registered parser runs once, in packet order.
		assertEquals(List.of("c", "a"), seen);
	}

	@Test
	public void parserRejectsBadMagicCountLengthAndChunk() {
		ProtocolParser parser = new ProtocolParser(true);
		parser.addChunkParser(4, new ChunkParser() {
			@Override
			public Chunk parse(byte[] data, int off, int len) throws BadChunkFormatException {
				throw new BadChunkFormatException("broken");
			}
		});
		// The constructor flag selects which magic is accepted. true rejects PROTOCOL_MAGIC, and
		// false rejects PROTOCOL_ORDER_MAGIC.
		assertFails("BM", parser, answer(ProtocolParser.PROTOCOL_MAGIC, 1, chunk(1, "x")));
		assertFails("BM", new ProtocolParser(false), answer(ProtocolParser.PROTOCOL_ORDER_MAGIC, 1, chunk(1, "x")));
		// Five bytes hold the magic and half of the count.
		assertFails("BP", parser, Arrays.copyOf(answer(ProtocolParser.PROTOCOL_ORDER_MAGIC, 0), 5));
		// The count claims 40 chunks, but only one follows.
		assertFails("BP", parser, answer(ProtocolParser.PROTOCOL_ORDER_MAGIC, 40, chunk(1, "x")));
		byte[] cut = answer(ProtocolParser.PROTOCOL_ORDER_MAGIC, 1, chunk(1, "long enough"));
		// Dropping the last content byte makes the chunk's declared length overrun the data.
		assertFails("BP", parser, Arrays.copyOf(cut, cut.length - 1));
		// The type-4 parser always throws, which the parser reports as BC.
		assertFails("BC", parser, answer(ProtocolParser.PROTOCOL_ORDER_MAGIC, 1, chunk(4, "x")));
	}

	@Test
	public void baseInfoCountEqualsThePropertiesWritten() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DeviceInfo.init(activity);
		PluginPayHost.instance().init(activity, PayExample.order("order-9", 100, "http://127.0.0.1:9/"));
		BaseInfoChunkBuilder builder = new BaseInfoChunkBuilder();
		// After this call the content starts with an i32 count, followed by LEB128 property ids,
		// each with its value.
		builder.endAddProperty();

		byte[] content = builder.getPacketWriter().toByteArray();
		PacketReader r = new PacketReader(content, 0, content.length);
		int count = r.readI32();
		int written = 0;
		while (r.remain() > 0) {
			int pid = (int) leb(r);
			// Numeric properties carry an i16 followed by a LEB128 value. The others carry a
			// LEB128 length and that many bytes.
			boolean number = pid == BaseInfoChunkBuilder.APP_ID || pid == BaseInfoChunkBuilder.CHANNEL_ID
					|| pid == BaseInfoChunkBuilder.S3A_USERID || pid == BaseInfoChunkBuilder.SCREEN_WIDTH
					|| pid == BaseInfoChunkBuilder.SCREEN_HEIGHT || pid == BaseInfoChunkBuilder.MEMORY
					|| pid == BaseInfoChunkBuilder.ANDROID_VERSION;
			if (number) {
				r.readI16();
				leb(r);
			} else {
				r.skip((int) leb(r));
			}
			written++;
		}
		// A good reader proves that every read and skip stayed within the content.
		assertEquals(false, r.isBad());
		assertEquals(written, count);
	}

	private static ChunkParser recorder(final int type, final List<String> seen) {
		return new ChunkParser() {
			@Override
			public Chunk parse(byte[] data, int off, int len) {
				// Reads back the 2-byte-prefixed text that chunk() wrote.
				seen.add(new PacketReader(data, off, len).readUTF8AsStringWithLength(2));
				return new Chunk(type);
			}
		};
	}

	/**
	 * Decodes unsigned LEB128, low group first. AC 02 gives 0x2C | 2 << 7 = 300. A bad reader
	 * returns 0, which also ends the loop.
	 */
	private static long leb(PacketReader r) {
		long v = 0;
		for (int shift = 0; ; shift += 7) {
			int b = r.readU8();
			v |= (long) (b & 0x7F) << shift;
			if ((b & 0x80) == 0 || r.isBad()) {
				return v;
			}
		}
	}

	/**
	 * fail throws AssertionError, which is not a ProtocolException, so a packet that parses fails
	 * the test.
	 */
	private static void assertFails(String code, ProtocolParser parser, byte[] data) {
		try {
			parser.parse(data);
			fail("expected " + code);
		} catch (ProtocolException e) {
			assertEquals(code, e.getMessage());
		}
	}

	/**
	 * The result is a u16 type, a u32 length and then the content. For type 1 and "x" that is 00
	 * 01, 00 00 00 03, 00 01, 78.
	 */
	private static byte[] chunk(int type, String text) {
		PacketWriter content = new PacketWriter();
		content.writeUTF8WithLength(text, 2);
		PacketWriter w = new PacketWriter();
		new ByteChunkBuilder(type, content).write(w);
		return w.toByteArray();
	}

	/**
	 * The count is written as given and never checked against the chunks, so tests can supply an
	 * inconsistent one.
	 */
	private static byte[] answer(int magic, int count, byte[]... chunks) {
		PacketWriter w = new PacketWriter();
		w.writeU32(magic);
		w.writeU16(count);
		for (byte[] c : chunks) {
			w.write(c);
		}
		return w.toByteArray();
	}
}
