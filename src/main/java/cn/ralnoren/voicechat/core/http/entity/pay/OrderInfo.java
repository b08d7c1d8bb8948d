/*
 * Both fields bind the same data JSON object, so one response is read into a BaseOrderInfo view
 * and a WxResultInfo view at once.
 */
package cn.ralnoren.voicechat.core.http.entity.pay;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 生成订单的返回:商户订单信息,微信支付时还有微信预支付信息(同在data中)
 */
public class OrderInfo {

    @JsonField("data")
    private BaseOrderInfo baseOrderInfo;

    @JsonField("data")
    private WxResultInfo wxResultInfo;

    public BaseOrderInfo getBaseOrderInfo() {
        return baseOrderInfo;
    }

    public WxResultInfo getWxResultInfo() {
        return wxResultInfo;
    }
}
