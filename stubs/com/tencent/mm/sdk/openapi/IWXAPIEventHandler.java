/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): receives what IWXAPI.handleIntent reads from WeChat's intent. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq baseReq);

    void onResp(BaseResp baseResp);
}
