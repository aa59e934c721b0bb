/*
 * Starts a payment through the WeChat SDK. doPay first checks that the app is installed and
 * supports the API, then requestWXPrepayID sends the credentials to the server as one chunk list.
 * The server's answer is parsed into a PayReq that goes to the SDK. A static api handle, set by
 * init, is shared by all of these steps and by handleIntent, which passes the returned intent back
 * to the SDK. Any failure is reported through PluginPayHost with ERR_COMM.
 */
package com.yj.cn.of.pg.ps.p.p.channel;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yj.cn.of.pg.ps.p.p.protocol.BaseInfoChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.protocol.OrderInfoChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.util.ByteChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.util.ChunkBuilder;
import com.yj.cn.of.pg.ps.p.p.util.ComReq;
import com.yj.cn.of.pg.ps.p.p.util.IHttpListener;
import com.yj.cn.of.pg.ps.p.p.util.LogHelper;
import com.yj.cn.of.pg.ps.p.p.util.PacketReader;
import com.yj.cn.of.pg.ps.p.p.util.PacketWriter;

import java.util.ArrayList;

public class WXPay {

	public Dialog customDialog = null;
	/**
	 * Shared by all instances and set only by init. doPay, handleIntent and the response callback
	 * all dereference it, so calling them before init throws NullPointerException.
	 */
	public static IWXAPI api = null;

	/**
	 * Stays null until a response with result code 0 arrives; it is set just before the PayReq is
	 * sent.
	 */
	public String mPrepayId = null;

	public WXPay() {
	}

	/**
	 * Calling this again replaces the static api for every instance.
	 */
	public void init(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, null);
		api.registerApp(new String(WCfg.appId));
	}

	/**
	 * Returns at once. The outcome arrives on the listener below, which either hands the payment
	 * to the SDK and finishes the activity, or reports ERR_COMM and clears the host state.
	 */
	public void requestWXPrepayID(final Activity activity,  PluginPayInfo payinfo) {
		PacketWriter writer = new PacketWriter();
		// The field order here is the wire order. Each string uses the same length argument of 2
		// that the reader uses when parsing the response.
		writer.writeUTF8WithLength("APP", 2);
		writer.writeUTF8WithLength(new String(WCfg.appId), 2);
		writer.writeUTF8WithLength(new String(WCfg.appSecret), 2);
		writer.writeUTF8WithLength(new String(WCfg.mchId), 2);
		writer.writeUTF8WithLength(new String(WCfg.apiKey), 2);
		writer.writeUTF8WithLength(new String(WCfg.callbackUrl), 2);
		writer.writeUTF8WithLength(new String(WCfg.wx_version), 2);
		ByteChunkBuilder prepayRequest = new ByteChunkBuilder(PayProtocol.WEIXIN_GET_PREPAYID_REQ, writer);
		BaseInfoChunkBuilder baseInfo = new BaseInfoChunkBuilder();
		baseInfo.endAddProperty();
		OrderInfoChunkBuilder orderInfo = new OrderInfoChunkBuilder();

		ArrayList<ChunkBuilder> chunklist = new ArrayList<ChunkBuilder>();
		chunklist.add(baseInfo);
		chunklist.add(orderInfo);
		chunklist.add(prepayRequest);
		ComReq cReq = new ComReq();
		cReq.request(activity, false, chunklist, PayProtocol.WEIXIN_GET_PREPAYID_REQ, PayProtocol.WEIXIN_GET_PREPAYID_RESP, new IHttpListener(){

			@Override
			public void response(boolean result, PacketReader reader, String notes) {
				LogHelper.log("wxpay r:"+result+"   notes:"+notes);
				boolean sendReq = false;
				if (result) {
					try {
						// The message is read before the code is checked, because the success
						// fields come after it in the response.
						int resultcode = reader.readU8();
						String msg = reader.readUTF8AsStringWithLength(2);
						if(resultcode == 0){
							// The success fields must be read in exactly this order: prepayId,
							// timestamp, sign, nonceStr.
							String prepayId = reader.readUTF8AsStringWithLength(2);
							String timestamp = reader.readUTF8AsStringWithLength(2);
							String sign = reader.readUTF8AsStringWithLength(2);
							String nonceStr = reader.readUTF8AsStringWithLength(2);

							PayReq req = new PayReq();
							req.appId = new String(WCfg.appId);
							req.partnerId = new String(WCfg.mchId);
							req.prepayId = prepayId;
							req.packageValue = "Sign=WXPay";
							req.nonceStr = nonceStr;
							req.timeStamp = timestamp;
							req.sign = sign;
							mPrepayId = prepayId;
							// Only a true return finishes the activity and skips the failure
							// report.
							sendReq = api.sendReq(req);
							LogHelper.log("SR = " + sendReq+" #errormsg="+msg);
							if(sendReq) {
								activity.finish();
								return;
							}
						}
					} catch (Throwable x) {
						x.printStackTrace();
					}
				}
				// Reached on transport failure, a nonzero result code or a thrown error. The
				// message always reads "result =false" and does not include the server's code.
				if(!sendReq){
					PluginPayHost.instance().respFailed(activity, WCfg.ErrCode.ERR_COMM, "response result ="+sendReq);
					PluginPayHost.instance().clear(activity);
				}
			}

		});
	}

	/**
	 * Passes the activity's current intent to the SDK, which reports the result to eh; init must
	 * have run first.
	 */
	public void handleIntent(Activity activity, IWXAPIEventHandler eh) {
		api.handleIntent(activity.getIntent(), eh);

	}

	/**
	 * Returns true as soon as the prepay request is sent, before the server answers, so true means
	 * the payment started, not that it was paid. The installed check comes first, so a missing app
	 * always gets the install message.
	 */
	public boolean doPay(Activity activity, PluginPayInfo payinfo) {
		boolean paid = false;
		boolean isPaySupported = api.isWXAppSupportAPI();
		boolean isInstall = api.isWXAppInstalled();
		if (!isInstall) {
			String errormsg = "未安装微信无法使用微信支付！";
			LogHelper.setLastErrorInfo(errormsg);
			showTip(activity, errormsg);
		} else if (isPaySupported) {
			requestWXPrepayID(activity, payinfo);
			paid = true;
		} else {
			String errormsg = "微信版本过低无法使用微信支付！";
			LogHelper.setLastErrorInfo(errormsg);
			showTip(activity, errormsg);
		}
		return paid;
	}


	public void showTip(Activity activity, String tip) {
		Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
	}

}
