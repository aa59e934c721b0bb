/*
 * Holds the merchant credentials, the URLs and a set of name strings used by the payment channel,
 * each stored as a byte array spelled out character by character, plus the result codes reported
 * on failure. The credential and URL arrays are mutable statics shared by the whole process. Each
 * setter replaces a whole array, and WXPay turns the arrays back into Strings with new String(...)
 * only when it registers or builds a request. Setters therefore must run before WXPay.init and
 * before a request for the new values to take effect.
 */
package com.yj.cn.of.pg.ps.p.p.channel;

public class WCfg {
	/**
	 * The final modifier fixes only the reference; the array elements stay writable, as they do
	 * for every array in this class.
	 */
	public static final byte[] PLUGIN_PKG = new byte[] { 'c', 'o', 'm', '.', 'y', 'j', 'c', 'l', 
		'.', 'c', 'n', '.', 'g', 'a', 't', 'e', '.', 'w', 'x', '.', 'q', 'h', 'y', 'x'};
	/**
	 * Read by WXPay.init for registerApp and again for each PayReq. A change after init updates
	 * later PayReq objects but not the id already registered.
	 */
	public static byte[] appId = new byte[] { 'Y', 'O', 'U', 'R', '_',
			'W', 'X', '_', 'A', 'P', 'P', '_', 'I', 'D'};
	/**
	 * Sent as the sixth length-prefixed string of the prepay request, after apiKey; replaced by
	 * setCallback.
	 */
	public static byte[] callbackUrl = new byte[] { 'h', 't', 't', 'p', ':', '/', 
		'/', 'p', 'a', 'y', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/', 
		'p', 'a', 'y', 'g', 'a', 't', 'e', '/', 
		'w', 'e', 'i', 'x', 'i', 'n', '/', 'c','a','l','l','b','a','c','k'};
	/**
	 * Fifth string of the prepay request, after the merchant id; it is not copied into the PayReq.
	 */
	public static byte[] apiKey = new byte[] { 'Y', 'O', 'U', 'R', '_',
			'W', 'X', '_', 'A', 'P', 'I', '_', 'K', 'E', 'Y'};
	//微信支付分配的商户号
	public static byte[] mchId = new byte[] { 'Y', 'O', 'U', 'R', '_',
			'W', 'X', '_', 'M', 'C', 'H', '_', 'I', 'D'};
	/**
	 * Third string of the prepay request, right after appId; unlike appId and mchId it never goes
	 * into the PayReq.
	 */
	public static byte[] appSecret = new byte[] { 'Y', 'O', 'U', 'R', '_',
			'W', 'X', '_', 'A', 'P', 'P', '_', 'S', 'E', 'C', 'R', 'E', 'T' };

	/**
	 * getBytes uses the platform default charset, and WXPay decodes with new String using the same
	 * default, so non-ASCII text round-trips on one device. A null argument throws
	 * NullPointerException before the assignment, so the old value stays.
	 */
	public static void setMchid(String mchidStr) {
		mchId = mchidStr.getBytes();
	}

	/**
	 * Has no effect on an app already registered by WXPay.init, so call it before init.
	 */
	public static void setAppId(String appidStr) {
		appId = appidStr.getBytes();
	}
	public static void setAppSecret(String appSecretStr) {
		appSecret = appSecretStr.getBytes();
	}
	public static void setAPIKey(String apikeyStr) {
		apiKey = apikeyStr.getBytes();
	}
	public static void setCallback(String callBackStr) {
		callbackUrl = callBackStr.getBytes();
	}

	/**
	 * Replaces payUrl, which is declared further down; Java lets a method body refer to a static
	 * field declared later in the class.
	 */
	public static void setPayUrl(String payUrlStr) {
		payUrl = payUrlStr.getBytes();
	}

	/**
	 * Last string of the prepay request. It has no setter, so it changes only by assigning the
	 * public field directly.
	 */
	public static byte[] wx_version = new byte[] { 'V', '1', '.', '2' };
	public static byte[] payUrl = new byte[] { 'h', 't', 't', 'p', ':', '/', '/', 'p', 'a', 'y',
		'.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', ':', '5', '2', '8',
		'4', '/', 'g', 'a', 't', 'e', 'w', 'a', 'y', '/', 'b','/','p','a','y'};

	/**
	 * Zero means success and negative values mean failures. WXPay reports ERR_COMM for every
	 * failed prepay path, whatever the actual cause.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
		int ERR_REQ_FAILED = -6;
	}

	public static byte[] PAY_COMMAND_TYPE = new byte[] {'_',
			'p', 'l', 'u', 'g', 'i', 'n', '_', 'c', 'o', 'm', 'm', 'a', 'n', 'd',
			'_', 't', 'y', 'p', 'e' };
	public static byte[] PAY_ERROR_CODE = new byte[] {'_',
			'p', 'l', 'u', 'g', 'i', 'n', '_', 'b', 'a', 's', 'e', 'r', 'e', 's',
			'p', '_', 'e', 'r', 'r', 'c', 'o', 'd', 'e' };
	public static byte[] PAY_ERROR_STR = new byte[] {'_',
			'p', 'l', 'u', 'g', 'i', 'n', '_', 'b', 'a', 's', 'e', 'r', 'e', 's',
			'p', '_', 'e', 'r', 'r', 's', 't', 'r' };
	public static byte[] PAY_PREPAYID = new byte[] { '_',
			'w', 'x', 'a', 'p', 'i', '_', 'p', 'a', 'y', 'r', 'e', 's', 'p', '_',
			'p', 'r', 'e', 'p', 'a', 'y', 'i', 'd' };

	/**
	 * Six final name strings whose spellings match the six setters above, one for each value they
	 * set.
	 */
	public static final class WXParamsKey {
		public static final byte[] MCHID = new byte[] { 'w', 'x', 'm', 'c', 'h', 'i',
				'd' };
		public static final byte[] APPID = new byte[] { 'w', 'x', 'a', 'p', 'p',
				'i', 'd' };
		public static final byte[] APPSECRET = new byte[] { 'w', 'x', 'a', 'p', 'p',
				's', 'e', 'c', 'r', 'e', 't' };
		public static final byte[] APIKEY = new byte[] { 'w', 'x', 'a', 'p', 'i',
				'k', 'e', 'y' };
		public static final byte[] CALLBACK = new byte[] { 'w', 'x', 'c', 'a', 'l',
				'l', 'b', 'a', 'c', 'k' };
		public static final byte[] PAYURL = new byte[] { 'w', 'x', 'p', 'a', 'y',
				'u', 'r', 'l' };
	}

	public static byte[] PAY_RESP_TOKEN_KEY = new byte[] { 's',
			'n', 'o', 'w', 'f', 'i', 's', 'h', '_', 'p', 'l', 'u', 'g', 'i', 'n',
			'_', 't', 'o', 'k', 'e', 'n', '_', 'k', 'e', 'y' };

	public static byte[] PAY_RESP_TOKEN = new byte[] { 'c', 'o',
			'm', '.', 'y', 'j', '.', 'c', 'n', '.', 'o', 'f', '.', 'p', 'g', '.',
			'p', 's', '.', 't', 'o', 'k', 'e', 'n' };

	public static byte[] PAY_RESP_URL_STR = new byte[] { 's',
			'f', 'y', 'j', '_', 'r', 'e', 's', 'p', ':' };

	public static byte[] PAY_RESP_URL_ACTION = new byte[] { 'a',
			'n', 'd', 'r', 'o', 'i', 'd', '.', 'i', 'n', 't', 'e', 'n', 't', '.',
			'a', 'c', 't', 'i', 'o', 'n', '.', 'y', 'j', '.', 'r', 'e', 's', 'p',
			'.', 'v', 'i', 'e', 'w' };

	public static byte[] PREPAYID = new byte[] { 'p', 'r', 'e',
			'p', 'a', 'y', 'I', 'd' };

	public static byte[] SAVE_DIR = new byte[] { 'w', 'x', 'p',
			'l', 'u', 'g', 'i', 'n' };

	public static byte[] SAVE_FNAME = new byte[] { 'p', 'p', 'i',
			'n', 'f', 'o', '.', 'h', 'i', 's', 't', 'o', 'r', 'y' };

	/**
	 * Final name strings for order and channel fields, stored as plain ASCII bytes. Turn them into
	 * a String with new String(...), as WXPay does for the credentials, wherever a String key is
	 * needed.
	 */
	public static final class DataKey {
		public static final byte[] PAYTYPE = new byte[] { 'p', 'a', 'y',
			't', 'y', 'p', 'e' };
		public static final byte[] PAYVERISON = new byte[] { 'p', 'a',
				'y', 'v', 'e', 'r', 's', 'i', 'o', 'n' };
		public static final byte[] PRICE = new byte[] { 'p', 'r', 'i', 'c', 'e' };
		public static final byte[] PRODUCTNAME = new byte[] { 'p', 'r', 'o',
				'd', 'u', 'c', 't', 'N', 'a', 'm', 'e' };
		public static final byte[] ORDERID = new byte[] { 'o', 'r', 'd', 'e', 'r',
				'i', 'd' };
		public static final byte[] USERID = new byte[] { 'u', 's', 'e', 'r', 'i',
				'd' };
		public static final byte[] APPID = new byte[] { 'a', 'p', 'p', 'i', 'd' };
		public static final byte[] CHANNELID = new byte[] { 'c', 'h', 'a',
				'n', 'n', 'e', 'l', 'i', 'd' };
		public static final byte[] CUSTOMER = new byte[] { 'c', 'u', 's',
				't', 'o', 'm', 'e', 'r' };
		public static final byte[] CHANNEL = new byte[] { 'c', 'h', 'a',
				'n', 'n', 'e', 'l' };
		public static final byte[] PKG = new byte[] { 'p', 'k', 'g' };
		public static final byte[] APPUSER = new byte[] { 'a', 'p', 'p',
				'u', 's', 'e', 'r' };
		public static final byte[] APPKEY = new byte[] { 'a', 'p', 'p', 'k',
				'e', 'y' };
		public static final byte[] MIDAPPID = new byte[] { 'm', 'i', 'd',
				'a', 'p', 'p', 'i', 'd' };
		public static final byte[] MIDAPPKEY = new byte[] { 'm', 'i', 'd',
				'a', 'p', 'p', 'k', 'e', 'y' };
		public static final byte[] MIDCHANNELID = new byte[] { 'm', 'i', 'd',
				'c', 'h', 'a', 'n', 'n', 'e', 'l' };
		public static final byte[] MIDYJTYPE = new byte[] { 'm', 'i', 'd',
				'y', 'j', 't', 'y', 'p', 'e' };
		public static final byte[] MIDCALLBACK = new byte[] { 'm', 'i', 'd',
				'c', 'a', 'l', 'l', 'b', 'a', 'c', 'k' };
		//带tradetype的微信sdk支付
		public static final byte[] TRADETYPE = new byte[] { 't', 'r', 'a', 'd',
			'e', 't', 'y', 'p', 'e'};
		public static final byte[] SDKID = new byte[] { 's', 'd', 'k', 'i', 'd'};
	}

}
