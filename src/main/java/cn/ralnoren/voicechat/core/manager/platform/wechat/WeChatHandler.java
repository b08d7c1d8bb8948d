/*
 * Requests WeChat authorization and turns the response into a LoginCallBack result. login stores
 * the callback and sends an auth request; the response has to be passed back to onResp, which
 * reports platform 2, success when errCode is 0, and the openId, then clears the callback so a
 * repeated response is not reported twice.
 */
package cn.ralnoren.voicechat.core.manager.platform.wechat;

import android.app.Activity;
import android.content.Context;

import cn.ralnoren.voicechat.core.manager.platform.LoginCallBack;
import cn.ralnoren.voicechat.core.manager.platform.ThirdManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录: 请求授权，结果经WXEntryActivity回到onResp
 */
public class WeChatHandler implements ThirdManager.ThirdPlatform {

    private IWXAPI iwxapi;
    private LoginCallBack loginCallBack;

    public WeChatHandler(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context);
    }

    public IWXAPI getIWXAPI() {
        return iwxapi;
    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        iwxapi.sendReq(new SendAuth.Req());
    }

    public void onResp(BaseResp baseResp) {
        if (loginCallBack != null && baseResp instanceof SendAuth.Resp) {
            loginCallBack.onResult(2, baseResp.errCode == 0, ((SendAuth.Resp) baseResp).openId);
            loginCallBack = null;
        }
    }
}
