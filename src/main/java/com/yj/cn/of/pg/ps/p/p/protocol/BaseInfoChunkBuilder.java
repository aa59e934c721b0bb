package com.yj.cn.of.pg.ps.p.p.protocol;

import android.telephony.TelephonyManager;

import com.yj.cn.of.pg.ps.p.p.channel.PayProtocol;
import com.yj.cn.of.pg.ps.p.p.channel.PluginPayHost;
import com.yj.cn.of.pg.ps.p.p.util.AndroidUtils;
import com.yj.cn.of.pg.ps.p.p.util.DeviceInfo;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriter;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriterChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.util.ScaddrHelper;

/**
 * 构造BaseInfoChunk对象，用于生成用户信息，设备信息等数据。
 * 
 */
public class BaseInfoChunkBuilder extends PacketWriterChunkBuilder {

	private static final int TAG = PayProtocol.BASE_INFO;
	
	private int attrCount = 0;

	public static final int APP_ID = 0x01;
	public static final int CHANNEL_ID = 0x02;
	public static final int PACKAGE_NAME = 0x03;
	public static final int S3A_USERID = 0x04;
	public static final int IMEI = 0x05;
	public static final int MAC = 0x06;
	public static final int MODEL = 0x07;
	public static final int SCREEN_WIDTH = 0x08;
	public static final int SCREEN_HEIGHT = 0x09;
	public static final int MEMORY = 0x0A;
	public static final int MANUFACTURER = 0x0B;
	public static final int ANDROID_VERSION = 0x0C;

	public static final int MAX_SIM_CARDS = 2;
	public static final int UI_SIM_CARD_2 = 0x1000;
	public static final int UI_SIM_IMSI = 0x0D;
	public static final int UI_SIM_PLMN = 0x0E;
	public static final int UI_SIM_SCADDR = 0x0F;

	public static final int SDK_ID = 0x1001;

	/**
	 * Reserves a 32-bit slot at the start for the property count, which endAddProperty overwrites
	 * once all properties are written.
	 */
	public BaseInfoChunkBuilder() {
		super(TAG);
		PacketWriter w = this.getPacketWriter();
		w.writeU32(0);
	}

	/**
	 * Writes every property in a fixed order and then patches the count. attrCount is never reset,
	 * so a second call appends duplicates and counts them too.
	 */
	public void endAddProperty() {
		PacketWriter w = this.getPacketWriter();

		// 以下根据TLV的结构把对应的内容写到数据包中。

		addPropertyU64(APP_ID,
				PluginPayHost.instance().getPayinfo().midAppId);
		addPropertyU64(CHANNEL_ID,
				PluginPayHost.instance().getPayinfo().midChannel);
		addProperty(PACKAGE_NAME, PluginPayHost.instance().getPayinfo().pkg);
		addPropertyU64(S3A_USERID, DeviceInfo.getS3AUserId());
		addProperty(IMEI, DeviceInfo.getIMEI());
		addProperty(MAC, DeviceInfo.getMacAddress());
		addProperty(MODEL, DeviceInfo.getModel());
		addPropertyU16(SCREEN_WIDTH, DeviceInfo.getScreenWidth());
		addPropertyU16(SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
		addPropertyU64(MEMORY, DeviceInfo.getMemory());
		addProperty(MANUFACTURER, DeviceInfo.getManufacturer());
		addPropertyU16(ANDROID_VERSION, DeviceInfo.getAndroidVersion());

		// Slot 0 uses the plain ids, and slot 1 ORs in UI_SIM_CARD_2. For example, the IMSI of the
		// second card becomes 0x1000 | 0x0D = 0x100D. A slot not in SIM_STATE_READY adds no
		// properties at all.
		for (int i = 0; i < MAX_SIM_CARDS; i++) {
			int prefix = 0;
			if (i > 0) {
				prefix = UI_SIM_CARD_2;
			}

			if (AndroidUtils.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
				String strSCA = ScaddrHelper.getScaddr(
						AndroidUtils.getApplicationContext(), i);
				addProperty(prefix | UI_SIM_IMSI, AndroidUtils.getIMSI(i));
				addProperty(prefix | UI_SIM_PLMN, AndroidUtils.getPLMN(i));
				addProperty(prefix | UI_SIM_SCADDR, strSCA);
			}
		}

		addProperty(SDK_ID, PluginPayHost.instance().getPayinfo().sdkId);
		// attrCount now equals the number of add calls that wrote data, including empty strings.
		w.writeI32At(attrCount, 0);
	}

	/**
	 * A null array adds nothing and is not counted. The size field is 4 per element, so 3 elements
	 * declare 12.
	 */
	public void addProperty(int pid, int[] prop) {
		if (prop == null)
			return;
		attrCount++;
		PacketWriter w = this.getPacketWriter();
		w.writeSLEB128(pid);
		w.writeU16(prop.length * 4);
		for (int i = 0; i < prop.length; i++) {
			w.writeULEB128(prop[i]);
		}
	}

	public void addProperty(int pid, long[] prop) {
		if (prop == null)
			return;
		attrCount++;
		PacketWriter w = this.getPacketWriter();
		w.writeSLEB128(pid);
		w.writeU16(prop.length * 4);
		for (int i = 0; i < prop.length; i++) {
			w.writeULEB128(prop[i]);
		}

	}

	/**
	 * A null string is written as empty and still counted, unlike the array overloads.
	 */
	public void addProperty(int pid, String prop) {
		attrCount++;
		PacketWriter w = this.getPacketWriter();
		w.writeSLEB128(pid);
		w.writeUTF8WithULEB128Length((prop == null ? "" : prop));
	}

	/**
	 * The U16, U32 and U64 variants differ only in the declared size (2, 4 or 8). The value itself
	 * is always written as ULEB128.
	 */
	public void addPropertyU16(int pid, int prop) {
		attrCount++;
		PacketWriter w = this.getPacketWriter();
		w.writeSLEB128(pid);
		w.writeU16(2);
		w.writeULEB128(prop);
	}

	public void addPropertyU32(int pid, int prop) {
		attrCount++;
		PacketWriter w = this.getPacketWriter();
		w.writeSLEB128(pid);
		w.writeU16(4);
		w.writeULEB128(prop);
	}

	public void addPropertyU64(int pid, long prop) {
		attrCount++;
		PacketWriter w = this.getPacketWriter();
		w.writeSLEB128(pid);
		w.writeU16(8);
		w.writeULEB128(prop);
	}

}
