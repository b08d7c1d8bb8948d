/*
 * Defines the msg_recent_info table name and the column names for a per-contact message summary:
 * the owner's user ID, the other party's ID, and a message's ID, type, state, send time, content,
 * mode and unread count.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 最近消息信息
 * 存储的是用户对于每个陌生人的消息
 */

public final class RecentMsgInfoContract {

    public RecentMsgInfoContract() {
    }

    /**
     * Unlike CardInfoEntry, there is no separate token column: user_id doubles as the cache key,
     * and opposite_user_id names the other side of the conversation.
     */
    public static abstract class RecentMsgInfoEntry {
        public static final String TABLE_NAME = "msg_recent_info";
        public static final String COLUMN_NAME_USER_ID = "user_id";//缓存令牌及用户ID
        public static final String COLUMN_NAME_OPPOSITE_USER_ID = "opposite_user_id";//相对消息类型的用户ID
        public static final String COLUMN_NAME_MSG_ID = "msg_id";//消息ID
        public static final String COLUMN_NAME_MSG_TYPE = "msg_type";//消息类型
        public static final String COLUMN_NAME_MSG_STATE = "msg_state";//消息状态
        public static final String COLUMN_NAME_SEND_DT = "send_dt";//发送时间
        public static final String COLUMN_NAME_CONTENT = "content";//消息内容
        public static final String COLUMN_NAME_MSG_MODE = "msg_mode";//消息模式，是否配置对象，1.是0.否
        public static final String COLUMN_NAME_UNREAD_NUM = "unread_num";//未读消息数，消息模式为1的对象才用到
    }
}
