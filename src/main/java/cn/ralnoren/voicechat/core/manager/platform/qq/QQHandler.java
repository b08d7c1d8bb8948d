/*
 * Starts QQ login through its own Tencent instance, handing it the listener last given to
 * setIUiListener, which receives the result; setIUiListener must be called before login, otherwise
 * null is passed.
 */
package cn.ralnoren.voicechat.core.manager.platform.qq;

import android.app.Activity;

import cn.ralnoren.voicechat.core.manager.platform.LoginCallBack;
import cn.ralnoren.voicechat.core.manager.platform.ThirdManager;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ登录: 结果交给setIUiListener设置的监听器
 */
public class QQHandler implements ThirdManager.ThirdPlatform {

    private Tencent tencent = new Tencent();
    private IUiListener iUiListener;

    public void setIUiListener(IUiListener iUiListener) {
        this.iUiListener = iUiListener;
    }

    @Override
    public void login(Activity activity, LoginCallBack loginCallBack) {
        tencent.login(activity, iUiListener);
    }
}
