/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom), which cannot be had here: (un)registers a client's observer of chat room messages. */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public interface ChatRoomServiceObserver {
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
