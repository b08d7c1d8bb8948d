/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the sign-in request and its answer (the WeChat user's id). */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return 1;
        }
    }

    public static class Resp extends BaseResp {
        public String openId;

        @Override
        public int getType() {
            return 1;
        }
    }
}
