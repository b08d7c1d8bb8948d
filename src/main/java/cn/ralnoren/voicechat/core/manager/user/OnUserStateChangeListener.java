package cn.ralnoren.voicechat.core.manager.user;

/**
 * Listener to monitor user's state.
 */
public interface OnUserStateChangeListener {

    /**
     * User login success.
     */
    void onUserLogin();

    /**
     * User logout.
     */
    void onUserLogout();
}
