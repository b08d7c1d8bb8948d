/*
 * Request holder for a profile update, with no JSON annotations, so the code that builds the
 * request reads its fields through the getters. A new instance has null strings and sex 0, which
 * by the class rule changes nothing, so set only the fields to update.
 */
package cn.ralnoren.voicechat.core.http.entity.user;

/**
 * 名片更新参数，为空(性别为0)的项不更新
 */
public class BusinessCardUploadParams {

    private String nickName;// 昵称
    private String avatar;// 头像文件名
    private String birthday;// 生日
    private String signatureDesc;// 签名
    private int sex;// 性别 1男 2女

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignatureDesc() {
        return signatureDesc;
    }

    public void setSignatureDesc(String signatureDesc) {
        this.signatureDesc = signatureDesc;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
