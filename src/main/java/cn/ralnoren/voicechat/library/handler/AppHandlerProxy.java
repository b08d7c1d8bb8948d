/*
 * Posts a runnable to MyApplication.HANDLER; post always queues, so the runnable runs later even
 * when called from that handler's own thread.
 */
package cn.ralnoren.voicechat.library.handler;

import cn.ralnoren.voicechat.core.MyApplication;

/**
 * 主线程Handler代理
 */
public class AppHandlerProxy {

    public static void runOnUIThread(Runnable runnable) {
        MyApplication.HANDLER.post(runnable);
    }
}
