/*
 * Collects the card_info table name and the column names for a user's profile card, namely a cache
 * token, user ID, nickname, avatar, avatar token, sex, birthday, signature and insert timestamp.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 用户扩展信息数据库信息
 */

public final class CardInfoContract {

    public CardInfoContract() {
    }

    /**
     * Does not implement BaseColumns, so token and user_id are the only identifying columns
     * declared here.
     */
    public static abstract class CardInfoEntry {
        public static final String TABLE_NAME = "card_info";
        public static final String COLUMN_NAME_TOKEN = "token";//缓存令牌
        public static final String COLUMN_NAME_USER_ID = "user_id";//用户ID

        public static final String COLUMN_NAME_NICKNAME = "nickname";//用户昵称
        public static final String COLUMN_NAME_AVATAR = "avatar";//用户头像
        public static final String COLUMN_NAME_AVATAR_TOKEN = "avatar_token";//用户头像值
        public static final String COLUMN_NAME_SEX = "sex";//用户性别
        public static final String COLUMN_NAME_BIRTHDAY= "birthday";//用户生日
        public static final String COLUMN_NAME_SIGNATURE = "signature";//用户签名
        public static final String COLUMN_NAME_INSERTDT = "insert_dt";//时间戳
    }
}
