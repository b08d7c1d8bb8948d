/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom), which cannot be had here: entering, leaving
 * and talking in chat rooms of the hub (see NIMClient). A room exists once entered; entering needs a signed-in
 * client (else code 1000); a message goes to every other client in the room, none if the sender is not in it.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

public interface ChatRoomService {
    InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data);

    void exitChatRoom(String roomId);

    void sendMessage(ChatRoomMessage message, boolean resend);
}
