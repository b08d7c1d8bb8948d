/*
 * Creates the WeChat API object once and sends payment requests built from an order. getIwxapi
 * exposes the same object so other code can route WeChat responses through it; onManagerCreate
 * must run before pay or getIwxapi gives a usable value.
 */
package cn.ralnoren.voicechat.core.manager.pay.wechat;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.pay.OrderInfo;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: 结果经WXPayEntryActivity以广播"WXPayResultBroadcast"发出
 */
public class WXPayManager extends BaseManager {

    private IWXAPI iwxapi;

    @Override
    public void onManagerCreate(MyApplication application) {
        iwxapi = WXAPIFactory.createWXAPI(application);
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    public void pay(OrderInfo orderInfo) {
        PayReq payReq = new PayReq();
        payReq.prepayId = orderInfo.getWxResultInfo().getMchId();
        iwxapi.sendReq(payReq);
    }
}
