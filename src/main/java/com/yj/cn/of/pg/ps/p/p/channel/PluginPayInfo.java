/*
 * Serializable holder of one payment request. init fills it from a caller Bundle whose version
 * field must equal 1, and pushes any WeChat credentials and URLs it contains into WCfg's static
 * settings. write, read and clear share one file in a private directory named by WCfg, so only one
 * pending request is stored and each write replaces the previous one. read returns null when the
 * file is missing or cannot be deserialized.
 */
package com.yj.cn.of.pg.ps.p.p.channel;

import android.content.Context;
import android.os.Bundle;

import com.yj.cn.of.pg.ps.p.p.util.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PluginPayInfo	implements Serializable{
	/**
	 * Kept fixed so files written before a compatible field change still deserialize.
	 */
	private static final long	serialVersionUID	= 1L;
	/**
	 * init never reads this from the Bundle, so it stays 1 and passes PluginPayHost's bit check
	 * unless other code changes it.
	 */
	public int paytype = 1;
	public int tradeType = 0;
	public String sdkId = "";
	public int version;
	public String price;
	public String productName;
	public String orderid;
	public String userid;
	public String appid;
	public String appuser;
	public String channelid;
	public String customer;
	public String pkg;
	public String channel;
	public String prepayId;
    public int midYjType;  
    public int midAppId;
    public String midAppKey;
    public int midChannel;
    public String midCallback;
    public boolean init(Bundle bundle) {
		boolean ret = false;
		try {

			int payversion = bundle.getInt(new String(WCfg.DataKey.PAYVERISON));
			if (payversion == 1) {
				// Price arrives as an int and is kept as decimal text: 600 becomes "600", and a
				// missing key becomes "0".
				price = String.valueOf(bundle.getInt(new String(WCfg.DataKey.PRICE)));
				productName = bundle.getString(new String(WCfg.DataKey.PRODUCTNAME));
				orderid = bundle.getString(new String(WCfg.DataKey.ORDERID));
				userid = bundle.getString(new String(WCfg.DataKey.USERID));
				appid =  bundle.getString(new String(WCfg.DataKey.APPID));
				channelid = bundle.getString(new String(WCfg.DataKey.CHANNELID));
				pkg = bundle.getString(new String(WCfg.DataKey.PKG));
				appuser = bundle.getString(new String(WCfg.DataKey.APPUSER));
				customer = bundle.getString(new String(WCfg.DataKey.CUSTOMER));
				channel = bundle.getString(new String(WCfg.DataKey.CHANNEL));
				// Reset so a reused object does not carry an earlier prepay id.
				prepayId = null;
				midYjType = bundle.getInt(new String(WCfg.DataKey.MIDYJTYPE));
				midAppId = bundle.getInt(new String(WCfg.DataKey.MIDAPPID));
				midChannel = bundle.getInt(new String(WCfg.DataKey.MIDCHANNELID));
				midAppKey = bundle.getString(new String(WCfg.DataKey.MIDAPPKEY));
                midCallback = bundle.getString(new String(WCfg.DataKey.MIDCALLBACK));
                tradeType = bundle.getInt(new String(WCfg.DataKey.TRADETYPE));
                sdkId = bundle.getString(new String(WCfg.DataKey.SDKID));
				// Only keys present overwrite WCfg, so values set by an earlier init stay in
				// effect when a later Bundle omits them.
				if (bundle.containsKey(new String(WCfg.WXParamsKey.MCHID))) {
					WCfg.setMchid(bundle.getString(new String(WCfg.WXParamsKey.MCHID)));
				}
				
				if (bundle.containsKey(new String(WCfg.WXParamsKey.APPID))) {
					WCfg.setAppId(bundle.getString(new String(WCfg.WXParamsKey.APPID)));
				}
				
				if (bundle.containsKey(new String(WCfg.WXParamsKey.APPSECRET))) {
					WCfg.setAppSecret(bundle.getString(new String(WCfg.WXParamsKey.APPSECRET)));
				}
				
				if (bundle.containsKey(new String(WCfg.WXParamsKey.APIKEY))) {
					WCfg.setAPIKey(bundle.getString(new String(WCfg.WXParamsKey.APIKEY)));
				}
				
				if (bundle.containsKey(new String(WCfg.WXParamsKey.CALLBACK))) {
					WCfg.setCallback(bundle.getString(new String(WCfg.WXParamsKey.CALLBACK)));
				}
				
				if (bundle.containsKey(new String(WCfg.WXParamsKey.PAYURL))) {
					WCfg.setPayUrl(bundle.getString(new String(WCfg.WXParamsKey.PAYURL)));
				}

                // Returns true even when string fields are absent; getString leaves those fields
                // null.
                ret = true;
			}

		} catch (Throwable e) {
			// A null bundle also ends here, and init returns false.
			LogHelper.setLastErrorInfo(e.getMessage());
			LogHelper.log(e);
		}
		return ret;
	}
    
    public void clear(Context context){
    	File fs = new File(context.getDir(new String(WCfg.SAVE_DIR), 0), new String(WCfg.SAVE_FNAME));
    	if (fs.exists()) {
			fs.delete();
		}
    }
    
    public void write (Context context){
    	ObjectOutputStream oos = null;
    	FileOutputStream fos = null;
    	File fs = new File(context.getDir(new String(WCfg.SAVE_DIR), 0), new String(WCfg.SAVE_FNAME));
      try {
    		  // false truncates, so each write replaces the saved request.
    		  fos = new FileOutputStream(fs, false);
    		  oos = new ObjectOutputStream(fos);
    		  oos.writeObject(this);
    		  oos.flush();
			  
		} catch (Throwable e) {
			LogHelper.log(e);
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (Throwable e) {

				}
			}
			// Closes fos separately for the case where ObjectOutputStream construction failed and
			// oos stayed null.
			IUtils.closeSilently(fos);
		}
    }
    
    public static PluginPayInfo read (Context context){
    	ObjectInputStream ois = null;
    	FileInputStream fis = null;
    	PluginPayInfo ppinfo = null;
    	File fs = new File(context.getDir(new String(WCfg.SAVE_DIR), 0), new String(WCfg.SAVE_FNAME));
    	if(!fs.exists()){
            return null;
          }
          try {
            fis = new FileInputStream(fs);
            ois = new ObjectInputStream(fis);
            // Corrupt data or an object of another class is caught below, so ppinfo stays null.
            ppinfo = (PluginPayInfo) ois.readObject();

          } catch (Throwable e) {
          } finally {
            if (ois != null) {
              try {
                ois.close();
              } catch (IOException e) {

              }
            }
            IUtils.closeSilently(fis);
          }
          return ppinfo;
    }
}
