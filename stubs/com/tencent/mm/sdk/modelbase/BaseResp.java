/* Stand-in for the WeChat SDK and app, which are a billing service and are not rebuilt here (see README). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
