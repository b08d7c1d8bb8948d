/*
 * One comment on a blog, read from JSON through @JsonField keys. Setters for blog id, user id and
 * content also let code build one locally, and blogId can be set but has no getter.
 */
package cn.ralnoren.voicechat.core.http.entity.blog;

import cn.ralnoren.voicechat.library.json.JsonField;

/**
 * 博客评论
 */
public class CommentInfo {

    @JsonField("blog_id")
    private String blogId;

    @JsonField("user_id")
    private int userId;

    @JsonField("content")
    private String content;

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
