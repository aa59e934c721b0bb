/*
 * Checks IUtils helpers under Robolectric. It covers the ec/dc coding round trip, the saved
 * user-id file, package meta-data and version code, and network detection. Each test uses the
 * shared application from RuntimeEnvironment. The user-id test writes its file with PacketWriter
 * in the layout that readUserInfo reads.
 */
package com.yj.cn.of.pg.ps.p.p.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.yj.cn.of.pg.ps.p.p.util.PacketWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class IUtilsTest {

	@Test
	public void ecAndDcRoundTripWithAndWithoutPassword() {
		// Non-ASCII text makes the round trip cover multi-byte UTF-8 input.
		byte[] plain = "订单 order-1".getBytes(StandardCharsets.UTF_8);
		// Null and empty passwords are included. The coded bytes must still differ from the plain
		// ones, so ec changes the data even then.
		for (String pd : new String[] {null, "", "secret"}) {
			byte[] coded = IUtils.ec(plain, pd);
			assertFalse(java.util.Arrays.equals(plain, coded));
			assertArrayEquals(plain, IUtils.dc(coded, pd));
		}
	}

	@Test
	public void savedUserIdNeedsTheFileMagic() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = IUtils.getUserInfoFileHandle(app);
		// The file is a u32 magic followed by a big-endian u64 id. With magic 131473 the id is
		// read back unchanged.
		writeUserFile(file, 131473, 987654321012L);
		assertEquals(987654321012L, IUtils.readUserInfo(app));

		// With the magic off by one, readUserInfo gives 0 and deletes the file.
		writeUserFile(file, 131474, 5);
		assertEquals(0, IUtils.readUserInfo(app));
		assertFalse(file.exists());
	}

	@Test
	public void metaDataAndVersionCodeComeFromThePackage() {
		Application app = RuntimeEnvironment.getApplication();
		// With no meta-data in the package, the customer falls back to BELSANEX.
		assertEquals("BELSANEX", IUtils.getCustomer(app));
		Bundle meta = new Bundle();
		meta.putString("com.belsanex.customer", "ACME");
		meta.putInt("com.belsanex.level", 3);
		// Replaces the package's meta-data through the shadow PackageManager, so later lookups see
		// the new bundle.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
		assertEquals("ACME", IUtils.getCustomer(app));
		assertEquals(3, IUtils.getMetaDataInt(app, "com.belsanex.level"));

		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Initialised with a null order bundle. The version code is expected to be 1, as the test
		// package reports it.
		PluginPayHost.instance().init(activity, null);
		assertEquals(1, PluginPayHost.instance().getVersionCode());
	}

	@Test
	public void networkIsUpWhenMobileOrWifiConnects() {
		Application app = RuntimeEnvironment.getApplication();
		// checkNetwork reads the context set here, so init must come first.
		IUtils.init(app);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		assertFalse(IUtils.checkNetwork());
		// A Wi-Fi network that is only CONNECTING already counts as up.
		setNetwork(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
		assertTrue(IUtils.checkNetwork());
	}

	private static void setNetwork(ConnectivityManager cm, int type, NetworkInfo.State state) {
		// Pairs each state with a matching detailed state so the shadow NetworkInfo stays
		// consistent.
		NetworkInfo.DetailedState detailed = state == NetworkInfo.State.DISCONNECTED
				? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTING;
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
	}

	private static void writeUserFile(File file, int magic, long uid) throws Exception {
		PacketWriter w = new PacketWriter();
		w.writeU32(magic);
		w.writeU64(uid);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(w.toByteArray());
		}
	}
}
