/*
 * Carries the merchant-side parameters for starting a recharge payment: order number, payment
 * channel, chosen recharge item with its name and yuan amount, plus merchant number, callback
 * address, app id and signing secret. Every field is tagged with a @JsonField key and reached only
 * through its getter and setter; nothing is computed or checked. The class does not implement
 * Serializable, so passing an instance to Java serialization throws NotSerializableException.
 */
package cn.ralnoren.voicechat.core.http.entity.pay;

import cn.ralnoren.voicechat.library.json.JsonField;

/**商户号信息
 */

public class BaseOrderInfo {

    /**
     * The m_order_id key also appears in OrderRecordInfo and UserChargeInfo, where the field is
     * spelled morderId, so there the accessors are getMorderId and setMorderId rather than
     * getmOrderId and setmOrderId.
     */
    @JsonField("m_order_id")
    private String mOrderId;//商户订单号
    /**
     * No channel codes are declared in this class; the int is stored and returned unchanged.
     */
    @JsonField("pay_channel")
    private int payChannel;//支付方式
    @JsonField("coin_id")
    private int coinId;//充值id
    /**
     * Kept as a float, like the rmb_value fields of OrderRecordInfo and PayConfigInfo.
     */
    @JsonField("rmb_value")
    private float rmbValue;//充值金额 元
    @JsonField("coin_name")
    private String  coinName;//充值名称
    @JsonField("partener_id")
    private String partenerId;//商户号
    @JsonField("notify_url")
    private String notifyUrl;//支付回调地址
    @JsonField("app_id")
    private String appId;//商户号对应的app id
    @JsonField("app_secret")
    private String appSecret;//请求签名使用的应用的APPSECRET

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public float getRmbValue() {
        return rmbValue;
    }

    public void setRmbValue(float rmbValue) {
        this.rmbValue = rmbValue;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getPartenerId() {
        return partenerId;
    }

    public void setPartenerId(String partenerId) {
        this.partenerId = partenerId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    @Override
    public String toString() {
        // Lists all nine fields in declaration order, quoting the six String ones.
        return "BaseOrderInfo{" +
                "mOrderId='" + mOrderId + '\'' +
                ", payChannel=" + payChannel +
                ", coinId=" + coinId +
                ", rmbValue=" + rmbValue +
                ", coinName='" + coinName + '\'' +
                ", partenerId='" + partenerId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                '}';
    }
}
