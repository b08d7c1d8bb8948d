package cn.ralnoren.voicechat.core;

/**
 * 全局管理器基类，由MyApplication统一创建
 */
public abstract class BaseManager {

    /**
     * 管理器创建时回调
     */
    public abstract void onManagerCreate(MyApplication application);

    /**
     * 所有管理器创建完成后回调
     */
    public void onAllManagerCreated() {

    }
}
