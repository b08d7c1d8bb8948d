/*
 * Serializable blog attachment holding the uploaded file name read from the attach_url JSON key.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 博客附件
 */
public class AttachInfo implements Serializable {

    @JsonField("attach_url")
    private String attachUrl;// 文件名

    public String getAttachUrl() {
        return attachUrl;
    }
}
