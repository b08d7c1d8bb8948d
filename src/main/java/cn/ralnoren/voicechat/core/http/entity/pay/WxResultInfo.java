/*
 * Holds one order value, mapped from the JSON key mch_id, exposed through a getter.
 */
package cn.ralnoren.voicechat.core.http.entity.pay;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 微信支付的订单信息
 */
public class WxResultInfo {

    @JsonField("mch_id")
    private String mchId;//商户订单号,充值验证时提交

    public String getMchId() {
        return mchId;
    }
}
