/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), sign-in and pay, which cannot be had here: no WeChat app.
 * It answers as WeChat does, by starting the app's .wxapi.WXEntryActivity (sign-in: the WeChat user of the
 * property "voicechat.wechat.openid") or .wxapi.WXPayEntryActivity (pay) with the answer in the intent.
 * Pay answers unpaid (errCode -2) unless a test's own call to payNextOrder() lets the next one be paid;
 * the backend stand-in asks isPaid() before it credits an order.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_err_code";
    private static final String EXTRA_OPEN_ID = "_wxapi_open_id";

    private static final Set<String> paidPrepayIds = new HashSet<>();
    private static boolean payNext;

    /** A test's own call: the next payment asked for is made. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    /** Whether a payment was made: what the merchant's backend asks WeChat. */
    public static synchronized boolean isPaid(String prepayId) {
        return paidPrepayIds.contains(prepayId);
    }

    private static synchronized int pay(String prepayId) {
        if (!payNext) {
            return -2;
        }
        payNext = false;
        paidPrepayIds.add(prepayId);
        return 0;
    }

    public static IWXAPI createWXAPI(final Context context) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, req.getType());
                if (req instanceof PayReq) {
                    intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                    intent.putExtra(EXTRA_ERR_CODE, pay(((PayReq) req).prepayId));
                } else {
                    intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.putExtra(EXTRA_ERR_CODE, 0);
                    intent.putExtra(EXTRA_OPEN_ID, System.getProperty("voicechat.wechat.openid", "wechat_user"));
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                if (intent.getIntExtra(EXTRA_TYPE, 0) == 5) {
                    resp = new PayResp();
                } else {
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.openId = intent.getStringExtra(EXTRA_OPEN_ID);
                    resp = authResp;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
