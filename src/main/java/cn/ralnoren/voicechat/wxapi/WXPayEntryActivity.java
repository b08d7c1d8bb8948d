/*
 * Receives WeChat payment callbacks through the IWXAPI owned by WXPayManager and turns each
 * payment response into an app-wide broadcast carrying a success flag and a localized message.
 * Both onCreate and onNewIntent fetch the API lazily and pass the incoming intent to it, which
 * then calls onReq or onResp; the activity finishes after any response.
 */
package cn.ralnoren.voicechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.pay.wechat.WXPayManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewInjecter.inject(this);

        if (mApi == null) {
            mApi = MyApplication.getInstance().getManager(WXPayManager.class).getIwxapi();
        }
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() consistent with the newest delivery when
        // the activity is reused.
        setIntent(intent);

        if (mApi == null) {
            mApi = MyApplication.getInstance().getManager(WXPayManager.class).getIwxapi();
        }

        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: pay response type
        if (baseResp.getType() == 5) {
            // Receivers registered for this action get the boolean extra "result" and the string
            // extra "msg" built below.
            Intent intent = new Intent("WXPayResultBroadcast");
            String msg = "";
            boolean result = false;
            // Only error code 0 counts as success; -2 and -4 pick the cancel and failure texts,
            // and any other code falls back to the unknown-error text.
            switch (baseResp.errCode) {
                case 0:
                    result = true;
                    msg = getString(R.string.payment_wechat_success);
                    break;
                case -2:
                    result = false;
                    msg = getString(R.string.payment_wechat_cancel);
                    break;
                case -4:
                    result = false;
                    msg = getString(R.string.payment_wechat_failed);
                    break;
                default:
                    result = false;
                    msg = getString(R.string.ret_unknown_errors);
                    break;
            }
            intent.putExtra("result", result);
            intent.putExtra("msg", msg);
            Logger.log(6, TAG + "->onResp()->result:" + result + ", msg:" + msg);
            sendBroadcast(intent);
        }
        // Runs for every response type, so non-payment responses also close the activity without a
        // broadcast.
        finish();
    }
}
