/* Stand-in for the WeChat pay SDK (com.tencent.mm.sdk): a payment request for an order. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
