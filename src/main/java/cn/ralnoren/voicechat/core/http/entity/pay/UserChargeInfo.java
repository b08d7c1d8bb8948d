/*
 * Holds the merchant and platform order numbers of one recharge as a serializable record with
 * plain accessors. Both keys match those OrderRecordInfo uses for the same two values, and both
 * fields stay null until set.
 */
package cn.ralnoren.voicechat.core.http.entity.pay;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**充值订单信息
 */

public class UserChargeInfo implements Serializable {
    @JsonField("m_order_id")
    private String morderId;//商户订单号
    @JsonField("order_id")
    private String orderId;//订单号


    public String getMorderId() {
        return morderId;
    }

    public void setMorderId(String morderId) {
        this.morderId = morderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "UserChargeInfo{" +
                "morderId='" + morderId + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
