/*
 * Picks the login handler for a platform code and starts login through it. Both handlers are
 * created in onManagerCreate, which must run first. getThirdPlatform returns the QQ handler for 1
 * and the WeChat handler for every other code, so an unknown code such as 0 or 3 logs in through
 * WeChat.
 */
package cn.ralnoren.voicechat.core.manager.platform;

import android.app.Activity;

import cn.ralnoren.voicechat.core.BaseManager;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.platform.qq.QQHandler;
import cn.ralnoren.voicechat.core.manager.platform.wechat.WeChatHandler;

/**
 * 第三方平台登录管理: 1 QQ, 2 微信
 */
public class ThirdManager extends BaseManager {

    private ThirdPlatform qqHandler;
    private ThirdPlatform weChatHandler;

    @Override
    public void onManagerCreate(MyApplication application) {
        qqHandler = new QQHandler();
        weChatHandler = new WeChatHandler(application);
    }

    public ThirdPlatform getThirdPlatform(int platform) {
        return platform == 1 ? qqHandler : weChatHandler;
    }

    public void login(int platform, Activity activity, LoginCallBack loginCallBack) {
        getThirdPlatform(platform).login(activity, loginCallBack);
    }

    /**
     * 第三方平台
     */
    public interface ThirdPlatform {
        void login(Activity activity, LoginCallBack loginCallBack);
    }
}
