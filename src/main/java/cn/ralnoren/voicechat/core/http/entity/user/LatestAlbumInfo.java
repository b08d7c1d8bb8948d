/*
 * Serializable latest album image that names the blog it belongs to and the attached file name,
 * read-only after JSON binding.
 */
package cn.ralnoren.voicechat.core.http.entity.user;

import cn.ralnoren.voicechat.library.json.JsonField;

import java.io.Serializable;

/**
 * 最新相册图片对象
 */
public class LatestAlbumInfo implements Serializable {
    @JsonField("blog_id")
    private String blogId;
    @JsonField("attach_url")
    private String attachUrl;

    public String getBlogId() {
        return blogId;
    }

    public String getAttachUrl() {
        return attachUrl;
    }
}
