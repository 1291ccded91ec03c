/*
 * A plain bean for one comment; its four text fields are filled from the reply by name and read
 * back by the comment list.
 */
package com.cyrarex.etaotv.biz.mtop.feed.comment.resp;

/**
 * A comment on a feed: the author's avatar (an image address without its size suffix) and nick,
 * the time it was written ("yyyy-MM-dd HH:mm:ss") and its text.
 */
public class Comment {

    private String avatar;
    private String nick;
    /**
     * The getter and setter keep the underscore, so the bean property is named gmt_create.
     */
    private String gmt_create;
    private String content;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGmt_create() {
        return gmt_create;
    }

    public void setGmt_create(String gmt_create) {
        this.gmt_create = gmt_create;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
