/*
 * Describes one recharge option as a serializable record: its id, coin amount and extra free
 * amount, display name, logo and description, its price in yuan, an order number and an insert
 * time. Each field is tagged with a @JsonField key and exposed through a plain getter and setter,
 * with no checks or derived values. The coin_id, coin_name and rmb_value keys are the same ones
 * BaseOrderInfo uses.
 */
package cn.ralnoren.voicechat.core.http.entity.pay;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

public class PayConfigInfo implements Serializable{


    @JsonField("coin_id")
    private int coinId;
    /**
     * coin_value and free_value are floats here, whereas OrderRecordInfo holds coin_value as an
     * int.
     */
    @JsonField("coin_value")
    private float coinValue;
    @JsonField("free_value")
    private float freeValue;
    @JsonField("coin_name")
    private String coinName;
    @JsonField("coin_logo")
    private String coinLogo;
    @JsonField("coin_desc")
    private String coinDesc;
    @JsonField("rmb_value")
    private float rmbValue;
    /**
     * Kept as a String; no numeric parsing is done on it here.
     */
    @JsonField("order_num")
    private String orderNum;
    /**
     * Insert time is stored as raw text and is null when never set.
     */
    @JsonField("insert_dt")
    private String insertDt;

    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public float getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(float coinValue) {
        this.coinValue = coinValue;
    }

    public float getFreeValue() {
        return freeValue;
    }

    public void setFreeValue(float freeValue) {
        this.freeValue = freeValue;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getCoinLogo() {
        return coinLogo;
    }

    public void setCoinLogo(String coinLogo) {
        this.coinLogo = coinLogo;
    }

    public String getCoinDesc() {
        return coinDesc;
    }

    public void setCoinDesc(String coinDesc) {
        this.coinDesc = coinDesc;
    }

    public float getRmbValue() {
        return rmbValue;
    }

    public void setRmbValue(float rmbValue) {
        this.rmbValue = rmbValue;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    @Override
    public String toString() {
        // Prints the three float fields with Java's float formatting, so a value of 6 shows as
        // 6.0.
        return "PayConfigInfo{" +
                "coinId=" + coinId +
                ", coinValue=" + coinValue +
                ", freeValue=" + freeValue +
                ", coinName='" + coinName + '\'' +
                ", coinLogo='" + coinLogo + '\'' +
                ", coinDesc='" + coinDesc + '\'' +
                ", rmbValue=" + rmbValue +
                ", orderNum='" + orderNum + '\'' +
                ", insertDt='" + insertDt + '\'' +
                '}';
    }
}
