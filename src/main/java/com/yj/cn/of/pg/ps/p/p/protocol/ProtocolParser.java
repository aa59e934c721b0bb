package com.yj.cn.of.pg.ps.p.p.protocol;

import android.util.SparseArray;

import com.yj.cn.of.pg.ps.p.p.util.PacketReader;

import org.apache.http.ProtocolException;

public class ProtocolParser {
    public static final int  PROTOCOL_MAGIC = 0x8915;
    public static final int  PROTOCOL_ORDER_MAGIC = 0x9FFE891E;
    private boolean mIsOrderProtocol = false;
    
    private SparseArray<ChunkParser> parsers = new SparseArray<ChunkParser>();
    
    //isOrderProtocol 标识协议种类 true为订单协议 false为基本协议
    public ProtocolParser(boolean isOrderProtocol){
    	mIsOrderProtocol = isOrderProtocol;
    }
    public void addChunkParser(int chunkType, ChunkParser p) {
        parsers.put(chunkType, p);
    }
    
    public void removeChunkParser(int chunkType) {
        parsers.remove(chunkType);
    }
    
    public SparseArray<ChunkParser> getParsers() {
        return parsers;
    }
    
    public ProtocolData parse(byte[] data) throws ProtocolException {
        return parse(data, 0, data.length);
    }
     
    public ProtocolData parse(byte[] data, int off, int len) throws ProtocolException {
        ProtocolData pd = new ProtocolData();
        PacketReader rd = new PacketReader(data, off, len);
        
        // Order and base protocols use different magics, so a parser built for one rejects the
        // other with "BM".
        int magic = rd.readI32();
        int chunkCount, unknownChunks = 0; 
        
        if(mIsOrderProtocol){
        	if(magic != PROTOCOL_ORDER_MAGIC)
                throw new ProtocolException("BM");
        }else{
        	if (magic != PROTOCOL_MAGIC)
                throw new ProtocolException("BM");
        }
        
        chunkCount= rd.readI16();
        // Coarse bound: a count larger than the remaining bytes cannot be valid, because every
        // chunk header takes bytes.
        if (rd.isBad() || chunkCount > rd.remain())
            throw new ProtocolException("BP");
        
        for (int i = 0; i < chunkCount; i++) {
            int ctype = rd.readI16();
            int clen = rd.readI32();
            // The length is checked against the remaining bytes before any chunk parser reads from
            // data at the current position.
            if (rd.isBad() || clen > rd.remain())
                throw new ProtocolException("BP");
            
            ChunkParser  p = parsers.get(ctype);
            
            // Chunks with no registered parser are only counted and skipped, never an error.
            if (p == null) {
                unknownChunks++;
            } else {
                try {
                    Chunk c = p.parse(data, rd.getPos(), clen);
                    pd.add(c);
                } catch (BadChunkFormatException e) {
                    // One malformed known chunk aborts the whole parse as "BC".
                    throw new ProtocolException("BC", e);
                }
            }
            // The skip uses the declared length, so the next header's position does not depend on
            // how much the chunk parser consumed.
            rd.skip(clen);
        }
        
        pd.setUnknownChunkCount(unknownChunks);
        return pd;
    }
    
}
