/*
 * Holds two int message codes, 1000 and 1001, as public constants.
 */
package cn.ralnoren.voicechat.core.manager.message;

/**
 * Class: 客户端对外部消息定义
 */
public class MediaMessage {

    public static final int onJoinRes = 1000;

    public static final int onWriteLog = 1001;
}
