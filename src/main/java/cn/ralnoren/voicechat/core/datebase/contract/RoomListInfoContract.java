/*
 * Defines the room_list_info table name and its token, content and room_type column names, so a
 * cached room list string is keyed by token and room type.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 房间列表信息
 */

public final class RoomListInfoContract {

    public RoomListInfoContract() {
    }

    public static abstract class RoomListInfoEntry {
        public static final String TABLE_NAME = "room_list_info";
        public static final String COLUMN_NAME_TOKEN = "token";
        public static final String COLUMN_NAME_CONTENT = "content";
        public static final String COLUMN_NAME_ROOM_TYPE = "room_type";

    }
}
