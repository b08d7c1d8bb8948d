/*
 * Callback that receives a MsgInfo when a message arrives and when its state changes.
 */
package cn.ralnoren.voicechat.core.manager.message;

import cn.ralnoren.voicechat.core.http.entity.message.MsgInfo;

public interface MsgStateChangeListener {

    /** 新消息 */
    void onNewMsg(MsgInfo msgInfo);

    /** 消息状态改变 */
    void onMsgStateChanged(MsgInfo msgInfo);
}
