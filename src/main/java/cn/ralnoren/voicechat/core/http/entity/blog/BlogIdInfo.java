/*
 * Response carrying the id the server gave a newly posted blog, read from the blog_id key.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 新博客的blogId
 */
public class BlogIdInfo {

    @JsonField("blog_id")
    private String blogId;

    public String getBlogId() {
        return blogId;
    }
}
