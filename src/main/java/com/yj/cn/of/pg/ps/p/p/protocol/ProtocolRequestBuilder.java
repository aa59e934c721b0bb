package com.yj.cn.of.pg.ps.p.p.protocol;

import com.yj.cn.of.pg.ps.p.p.util.ChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriter;

import java.util.LinkedList;
import java.util.List;

public class ProtocolRequestBuilder {
    public static final int MAGIC = 0x9FFE891D;
    
    int version;
    long deviceId;
    
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public List<ChunkBuilder> getChunkList() {
        return chunkList;
    }

    public void setChunkList(List<ChunkBuilder> chunkList) {
        this.chunkList = chunkList;
    }

    List<ChunkBuilder> chunkList;

    public ProtocolRequestBuilder() {
        version = 2;
        deviceId = 0;
        chunkList = new LinkedList<ChunkBuilder>();
    }
    
    /**
     * Header: 32-bit magic, version byte (default 2), deviceId as VU64, 16-bit chunk count, then
     * each chunk in list order. Any exception while writing yields null instead of propagating, so
     * callers must check for null.
     */
    public byte[] toByteArray() {
        PacketWriter w = new PacketWriter();

        try {
            w.writeU32(MAGIC);
            w.writeU8(version);
            w.writeVU64(deviceId);
            w.writeU16(chunkList.size());
            
            for (ChunkBuilder b: chunkList) {
                b.write(w);
            }
        } catch (Throwable e) {
            return null;
        }
        return w.toByteArray();
    }
    
    public void addChunk(ChunkBuilder w) {
        chunkList.add(w);
    }

}
