/* Stand-in for the WeChat SDK and app, which are a billing service and are not rebuilt here (see README). */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public static final int TYPE = 5;

	public String prepayId;

	@Override
	public int getType() {
		return TYPE;
	}
}
