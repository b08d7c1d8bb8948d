package cn.ralnoren.voicechat.core.manager.pay.alipay;

/**
 * 支付宝支付结果回调
 */
public interface OnAlipayStateChangeListener {
    /**
     * @param result 支付宝返回的结果串,由PayResult解析
     */
    void onAlipayStateChanged(String result);
}
