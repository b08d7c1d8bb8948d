/*
 * Defines the banner_info table name and its token and content column names as shared string
 * constants.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

import android.provider.BaseColumns;

/**
 * 用户首页轮播信息数据库结构
 */

public final class BannerInfoContract {

    public BannerInfoContract() {
    }

    /**
     * Implements BaseColumns, so the inherited _ID and _COUNT column names come with this entry.
     */
    public static abstract class BannerInfoEntry implements BaseColumns {
        public static final String TABLE_NAME = "banner_info";
        public static final String COLUMN_NAME_TOKEN = "token";//缓存令牌
        public static final String COLUMN_NAME_CONTENT = "content";//内容

    }
}
