/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which cannot be had here: a billing stand-in.
 * Every payment is answered unpaid ("6001", left by the user) unless a test's own call to payNextOrder() lets
 * the next one be paid; the backend stand-in asks isPaid() before it credits an order.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static final Set<String> paidTrades = new HashSet<>();
    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /** Pays an order string (out_trade_no="..."&...); gives "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        Matcher matcher = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(orderInfo);
        synchronized (PayTask.class) {
            if (payNext && matcher.find()) {
                payNext = false;
                paidTrades.add(matcher.group(1));
                return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
            }
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }

    /** A test's own call: the next payment asked for is made. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    /** Whether a trade was paid: what the merchant's backend asks Alipay. */
    public static synchronized boolean isPaid(String outTradeNo) {
        return paidTrades.contains(outTradeNo);
    }
}
