/*
 * Static helpers shared by the payment channel: a stored application Context, a lazily made
 * main-thread Handler and Random, manifest meta-data lookups with defaults, network checks, quiet
 * stream closing, and an encode/decode pair that picks its scheme by whether a password string is
 * given. A user id is read from a small file, first on external storage and then in the app's
 * private directory. A file whose length or leading 32-bit header does not match is deleted.
 * getMainHandler, getChannelName, getCurrentAPN and checkNetwork use the stored context rather
 * than a parameter, so before init they return null, the default, "" or false.
 */
package com.yj.cn.of.pg.ps.p.p.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;

import com.yj.cn.of.pg.ps.p.p.util.ByteArrayHelper;
import com.yj.cn.of.pg.ps.p.p.util.ChunkArrayHelper;
import com.yj.cn.of.pg.ps.p.p.util.PacketReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class IUtils {

    /**
     * Set only by init, to the application context, so holding it statically does not keep an
     * Activity alive.
     */
    public static Context context;
    public static Handler mainHandler;
    public static Random random;

    public static Object ANY_HANDLER = new Object();

    /**
     * 初始化工具类。
     *
     * @param ctx Context对象
     */
    public static void init(final Context ctx) {
        // A null ctx throws here, and the stored context is left unchanged.
        context = ctx.getApplicationContext();
    }

    /**
     * Gets the Application Context
     */
    public static Context getApplicationContext() {
        return context;
    }

    /**
     * Gets the main thread Handler
     */
    public static Handler getMainHandler() {
        // Lazy and unsynchronized. If context is null the construction throws, the Throwable is
        // swallowed, null is returned, and the next call tries again.
        if (mainHandler == null) {
            try {
                mainHandler = new Handler(getApplicationContext().getMainLooper());
            } catch (Throwable t) {
                mainHandler = null;
            }
        }
        return mainHandler;
    }

    public static String getCustomer(Context context) {
        // A missing key, a missing meta-data bundle or any lookup failure gives null here, so the
        // "BELSANEX" default applies.
        String customer = getMetaDataString(context, "com.belsanex.customer");
        return customer == null ? "BELSANEX" : customer;
    }

    public static String getAppId(Context context) {
        String appId = getMetaDataString(context, "com.belsanex.appid");
        return appId == null ? "" : appId;
    }

    public static String getChannelId(Context context) {
        String channelId = getMetaDataString(context, "com.belsanex.channelid");
        return channelId == null ? "" : channelId;
    }

    public static String getChannelName() {
        // Uses the static context from init, unlike the sibling getters that take one as a
        // parameter.
        String channelName = getMetaDataString(context, "com.belsanex.channel");
        return channelName == null ? "BELSANEX" : channelName;
    }

    public static long getUserId() {
        return 0;
    }

    /**
     * 返回当前网络接入点名称
     */
    public static String getCurrentAPN() {
        try {
            if (getApplicationContext() == null) {
                return "";
            }

            ConnectivityManager conManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = conManager.getActiveNetworkInfo();
            if (ni == null) {
                return "";
            } else {
                // The extra info may itself be null, so callers can receive null as well as "".
                return ni.getExtraInfo();
            }

        } catch (Throwable t) {
            return "";
        }


    }

    /**
     * Checked in this order; the first type found connected or connecting ends the scan.
     */
    private static final int[] NETWORKS_TO_CHECK = new int[]{
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_WIMAX};

    public static boolean checkNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            int i = 0;
            while (i < NETWORKS_TO_CHECK.length) {
                NetworkInfo net = cm.getNetworkInfo(NETWORKS_TO_CHECK[i]);
                if (net == null) {
                    i++;
                    continue;
                }

                final NetworkInfo.State state = cm.getNetworkInfo(NETWORKS_TO_CHECK[i]).getState();
                // CONNECTING counts as available, so true can come back before a link actually
                // carries data.
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return true;
                }
                i++;
            }
            return false;
        } catch (final Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getMetaDataString(Context context, String key) {
        String value = null;
        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // When the manifest has no meta-data, metaData is null. The resulting exception is
            // swallowed and null is returned.
            value = appInfo.metaData.getString(key);
        } catch (Throwable e) {
        }
        return value;
    }

    public static int getMetaDataInt(Context context, String key) {
        int value = 0;
        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            // getInt gives 0 for an absent key, so a stored 0 cannot be told apart from a missing
            // entry.
            value = appInfo.metaData.getInt(key);
        } catch (Throwable e) {
        }
        return value;
    }

    public static String bytesToString(final byte[] b) {
        // Decodes with the platform default charset.
        return new String(b);
    }

    public static void closeSilently(InputStream ins) {
        if (ins != null) {
            try {
                ins.close();
            } catch (Exception e) {
            }
        }
    }

    public static void closeSilently(OutputStream ins) {
        if (ins != null) {
            try {
                ins.close();
            } catch (Exception e) {
            }
        }
    }

    public static Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    /**
     * An empty or null pd selects the XOR helper with the constant 7 and the shared Random;
     * otherwise the chunk helper is keyed by pd. dc must receive a pd of the same kind to reverse
     * the result.
     */
    public static byte[] ec(byte[] c, String pd) {
        if (pd == null || pd.length() == 0)
            return ByteArrayHelper.encodeXorVB1(c, 7, getRandom());

        return ChunkArrayHelper.ec(c, pd);

    }

    public static byte[] dc(byte[] c, String pd) {
        if (pd == null || pd.length() == 0)
            return ByteArrayHelper.decodeXorVB1(c, 7);
        return ChunkArrayHelper.dc(c, pd);
    }

    private static long readUserInfo(File file) {
        long uid = 0;
        if (file != null && file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The whole file goes into one buffer in a single read. A short read is treated as
                // corruption, and the file is deleted.
                int len = (int) file.length();
                byte[] buf = new byte[len];
                if (len != fis.read(buf)) {
                    fis.close();
                    file.delete();
                } else {
                    PacketReader r = new PacketReader(buf, 0, len);
                    int t1 = r.readI32();
                    // file header magic
                    if (t1 != 131473) {
                        fis.close();
                        file.delete();
                    } else {
                        // Layout is a 32-bit header followed by a 64-bit id; bytes after these are
                        // ignored.
                        uid = r.readI64();
                        fis.close();
                    }
                }
            } catch (Exception e) {
                // On an exception the file is kept and 0 is returned.
                closeSilently(fis);
            }

        }
        return uid;
    }

    /**
     * Directory name kept as bytes and turned into a String at each use. It names both the
     * external-storage folder and the private getDir folder.
     */
    public final static byte[] BASE_DIR = {83, 111, 110, 110, 101, 110, 98, 108, 117, 109, 101};
    public final static int MINSIZEKB = 300;
    public static boolean isAvaiableSpaceSDCard(int sizeKB) {
        boolean ishasSpace = false;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String sdcard = Environment.getExternalStorageDirectory().getPath();
                StatFs statFs = new StatFs(sdcard);
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                // Example: 1000 free blocks of 4096 bytes give 4,096,000 / 1024 = 4000 KB, which
                // must be strictly greater than sizeKB.
                long availableSpare = (blocks * blockSize) / 1024;
                if (availableSpare > sizeKB) {
                    ishasSpace = true;
                }
            }
        } catch (Throwable t) {
        }
        return ishasSpace;
    }

    public static File getUserInfoFileHandleTF() {

        try {
            // External storage is used only with more than 300 KB free. Otherwise null is
            // returned, which readUserInfo(File) turns into uid 0.
            if (isAvaiableSpaceSDCard(MINSIZEKB)) {
                String strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + new String(BASE_DIR);
                File file = new File(strPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Only the folder is created; the file may not exist yet.
                return new File(file, "sf_idle.ini");
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static long readUserInfo(Context context) {
        File fileTF = getUserInfoFileHandleTF();
        long userId = readUserInfo(fileTF);
        // 0 means nothing usable, so the private copy is consulted when the external file is
        // absent, invalid or holds 0.
        if (userId == 0) {
            File fileLocal = getUserInfoFileHandle(context);
            userId = readUserInfo(fileLocal);
        }
        return userId;
    }

    public static File getUserInfoFileHandle(Context context) {
        File file = null;
        try {
            // Mode 0 makes the folder private to the app. Any failure leaves file null, which
            // readUserInfo(File) treats as uid 0.
            String aPath = context.getDir(new String(BASE_DIR), 0).getAbsolutePath();
            File dir = new File(aPath);
            if (!dir.exists()) dir.mkdirs();
            file = new File(dir, "sf_idle.ini");
        } catch (Exception e) {

        }
        return file;
    }
}
