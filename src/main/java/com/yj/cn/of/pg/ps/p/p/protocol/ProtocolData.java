package com.yj.cn.of.pg.ps.p.p.protocol;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public class ProtocolData {
    int iUnknownChunkCount;
    List<Chunk> iChunks = new LinkedList<Chunk>();
    SparseArray<Chunk> typeChunkMap = new SparseArray<Chunk>();
    
    public void setUnknownChunkCount(int cnt) {
        iUnknownChunkCount = cnt;
    }
    public int getUnknownChunkCount() {
        return iUnknownChunkCount;
    }
    /**
     * The list keeps arrival order. The map keeps only the last chunk of each type, so get returns
     * the latest duplicate.
     */
    public void add(Chunk chunk) {
        iChunks.add(chunk);
        typeChunkMap.put(chunk.getType(), chunk);
    }
    
    public Chunk get(int type) {
        return typeChunkMap.get(type);
    }
    
    public List<Chunk> getChunks() {
        return iChunks;
    }
}
