/*
 * Defines the config_info table name and its token, content and config_type column names, so a
 * cached configuration string sits in the same row as the type that identifies it.
 */
package cn.ralnoren.voicechat.core.datebase.contract;

/**
 * 配置信息
 */

public final class ConfigInfoContract {

    public ConfigInfoContract() {
    }

    public static abstract class ConfigInfoEntry {
        public static final String TABLE_NAME = "config_info";
        public static final String COLUMN_NAME_TOKEN = "token";//缓存令牌
        public static final String COLUMN_NAME_CONTENT = "content";//配置内容
        public static final String COLUMN_NAME_CONFIG_TYPE = "config_type";//配置类型
    }
}
