/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.chatroom.model), which cannot be had here: the chat room entered. */
package com.netease.nimlib.sdk.chatroom.model;

public class EnterChatRoomResultData {
    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "EnterChatRoomResultData{roomId=" + roomId + "}";
    }
}
