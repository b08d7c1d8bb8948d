/*
 * Holds only the text of a latest blog, from the content JSON key.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 最新博客
 */
public class LatestBlogInfo {

    @JsonField("content")
    private String content;

    public String getContent() {
        return content;
    }
}
