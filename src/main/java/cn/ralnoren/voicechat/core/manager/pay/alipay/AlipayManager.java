/*
 * Checks whether the Alipay app is installed and starts an Alipay payment. pay builds the order
 * string, runs the blocking PayTask call on MyAsyncTask's background pool and hands the returned
 * result string to the listener on the main thread. onManagerCreate must run first, because
 * checkAliPayInstall needs the stored application.
 */
package cn.ralnoren.voicechat.core.manager.pay.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.library.executor.AsyncResult;
import cn.ralnoren.voicechat.library.executor.MyAsyncTask;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class AlipayManager extends BaseManager {

    private MyApplication application;

    @Override
    public void onManagerCreate(MyApplication application) {
        this.application = application;
    }

    //是否安装了支付宝客户端
    public boolean checkAliPayInstall() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is
            // reported as not installed.
            application.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //在后台线程调起支付,结果在主线程回调
    public void pay(final Activity activity, String subject, String orderId, String price, final OnAlipayStateChangeListener listener) {
        // Each value is wrapped in double quotes; for example order 42, subject Gift and price
        // 6.00 give out_trade_no="42"&subject="Gift"&total_fee="6.00".
        final String orderInfo = "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\"" + price + "\"";
        new MyAsyncTask<String>() {
            @Override
            protected void runOnBackground(AsyncResult<String> asyncResult) {
                // PayTask.pay blocks until the payment flow ends, so it must stay off the main
                // thread; its result string is stored for the main-thread step.
                asyncResult.setData(new PayTask(activity).pay(orderInfo, true));
            }

            @Override
            protected void runOnUIThread(AsyncResult<String> asyncResult) {
                listener.onAlipayStateChanged(asyncResult.getData());
            }
        }.execute();
    }
}
