/*
 * Serializable user profile card bound from JSON through @JsonField keys, with every field
 * settable, holding a user's name, avatar, birthday, signature and sex. It carries two version
 * markers: avatarToken, a string version of the avatar, and token, an int version of the whole
 * card, which code can compare to spot an outdated copy. toString prints every field for logging.
 */
package cn.ralnoren.voicechat.core.http.entity.user;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 用户名片
 */
public class BusinessCard implements Serializable {

    @JsonField("user_id")
    private int userId;// 用户id

    @JsonField("nick_name")
    private String nickName;// 昵称

    /**
     * Starts as an empty string, so getAvatar returns non-null on a new instance before any
     * binding or setter call.
     */
    @JsonField("avatar")
    private String avatar = "";// 头像文件名

    /**
     * Stored as the raw string; no date format is parsed or checked here.
     */
    @JsonField("birthday")
    private String birthday;// 生日

    @JsonField("signature_desc")
    private String signatureDesc;// 签名

    /**
     * A raw int with no check, so values other than 1 or 2, such as 0 on a new instance, pass
     * through unchanged.
     */
    @JsonField("sex")
    private int sex;// 性别 1男 2女

    @JsonField("avatar_token")
    private String avatarToken;// 头像版本

    @JsonField("insert_dt")
    private String insertDt;// 创建时间

    /**
     * An int, unlike the String token in BaseResult, so compare card versions numerically.
     */
    @JsonField("token")
    private int token;// 名片版本

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public String getAvatarToken() {
        return avatarToken;
    }

    public void setAvatarToken(String avatarToken) {
        this.avatarToken = avatarToken;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "BusinessCard{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", signatureDesc='" + signatureDesc + '\'' +
                ", sex=" + sex +
                ", avatarToken='" + avatarToken + '\'' +
                ", insertDt='" + insertDt + '\'' +
                ", token=" + token +
                '}';
    }
}
