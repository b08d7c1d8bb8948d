package cn.ralnoren.voicechat.core.manager.platform;

/**
 * 第三方登录结果回调
 */
public interface LoginCallBack {
    /**
     * @param platform 1 QQ, 2 微信
     * @param userId   第三方平台的用户id
     */
    void onResult(int platform, boolean success, String userId);
}
