package com.yj.cn.of.pg.ps.p.p.util;

public class IPW extends PacketWriter {
}
