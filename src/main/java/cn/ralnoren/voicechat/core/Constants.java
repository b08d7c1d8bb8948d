/*
 * Groups integer codes into nested holder classes, one per domain: friend type, config type and
 * user data type. Codes are distinct within a holder but overlap across holders. For example, 1 is
 * both FRIEND_TYPE_COMMON and CONFIG_TYPE_LABEL, so a code only has meaning together with its
 * holder.
 */
package cn.ralnoren.voicechat.core;

public class Constants {

    /**
     * FriendType
     */
    public static class FriendType {
        /**
         * 普通
         */
        public static final int FRIEND_TYPE_COMMON = 1;

        /**
         * 星标
         */
        public static final int FRIEND_TYPE_STAR = 2;
    }

    /**
     * ConfigType
     */
    public static class ConfigType {
        /**
         * 充值
         */
        public static final int CONFIG_TYPE_CHARGE = 0;

        /**
         * 标签
         */
        public static final int CONFIG_TYPE_LABEL = 1;
    }

    /**
     * 用户数据类型
     */
    public static class UserDataType {

        public static final int USER_DATA_TYPE_GIFT = 0;
        public static final int USER_DATA_TYPE_BLOG = 1;
        public static final int USER_DATA_TYPE_LATEST_ALBUM = 2;

    }

}
