/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request to WeChat; type 1 sign-in, 5 pay. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
