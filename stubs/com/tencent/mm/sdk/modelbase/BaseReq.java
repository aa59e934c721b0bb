/* Stand-in for the WeChat SDK and app, which are a billing service and are not rebuilt here (see README). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
