package cn.ralnoren.voicechat.core.manager.message;

/**
 * 自定义消息附件类型
 */
public interface CustomAttachmentType {

    //房间麦克风消息
    int Microphone = 1;
    //房间腰卡消息
    int Baldric = 2;
    //房间撒花消息
    int StrewFlower = 3;

    //房间文本消息
    int TextMsg = 101;
    //房间图片消息
    int ImgMsg = 102;
    //房间音频消息
    int AudioMsg = 103;

    //聊天邀请消息
    int ChatInvite = 104;
    //礼物消息
    int GiftMsg = 105;

}
