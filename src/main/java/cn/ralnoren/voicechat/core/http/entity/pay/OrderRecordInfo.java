/*
 * Describes one recharge order as a serializable record: the paying user, the platform and
 * merchant order numbers, the recharge item with its coin and yuan amounts, the payment channel
 * and state, and the insert time. Fields are tagged with @JsonField keys and only read or written
 * through plain accessors that do nothing else. Four keys, m_order_id, coin_id, rmb_value and
 * pay_channel, match those in BaseOrderInfo, so both types read those values under the same names.
 */
package cn.ralnoren.voicechat.core.http.entity.pay;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

public class OrderRecordInfo  implements Serializable{

    @JsonField("user_id")
    private int userId;
    @JsonField("order_id")
    private String orderId;
    /**
     * Spelled morderId here but mOrderId in BaseOrderInfo, so code moving the value between them
     * calls getMorderId on one and setmOrderId on the other.
     */
    @JsonField("m_order_id")
    private String morderId;
    @JsonField("coin_id")
    private int coinId;
    /**
     * Declared as int, while PayConfigInfo declares coin_value as float; casting that float to
     * this field drops the fraction, turning 12.5 into 12.
     */
    @JsonField("coin_value")
    private int coinValue;
    @JsonField("rmb_value")
    private float rmbValue;
    @JsonField("pay_channel")
    private int payChannel;
    /**
     * No payState codes are declared in this class, and the default is 0.
     */
    @JsonField("pay_state")
    private int payState;
    /**
     * The insert time stays an unparsed String and is null when never set.
     */
    @JsonField("insert_dt")
    private String insertDt;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMorderId() {
        return morderId;
    }

    public void setMorderId(String morderId) {
        this.morderId = morderId;
    }

    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public float getRmbValue() {
        return rmbValue;
    }

    public void setRmbValue(float rmbValue) {
        this.rmbValue = rmbValue;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    @Override
    public String toString() {
        return "OrderRecordInfo{" +
                "userId=" + userId +
                ", orderId='" + orderId + '\'' +
                ", morderId='" + morderId + '\'' +
                ", coinId=" + coinId +
                ", coinValue=" + coinValue +
                ", rmbValue=" + rmbValue +
                ", payChannel=" + payChannel +
                ", payState=" + payState +
                ", insertDt='" + insertDt + '\'' +
                '}';
    }
}
