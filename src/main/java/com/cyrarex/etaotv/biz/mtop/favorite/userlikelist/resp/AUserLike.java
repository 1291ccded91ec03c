/*
 * A plain bean for one favourite, with getters and setters over six fields; it is also the base of
 * the collection-list item.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.userlikelist.resp;

/**
 * One of the user's favourites: the feed's id (the wanke feed's id when appid is 1001, a wanke
 * item; 1002 is any other feed), its title, picture address (without its size suffix), link and
 * the time it was collected ("yyyy-MM-dd HH:mm:ss").
 */
public class AUserLike {

    /**
     * Boxed, so an id missing from the reply stays null rather than 0.
     */
    private Long id;
    /**
     * Boxed, so an absent appid is null and matches neither 1001 nor 1002.
     */
    private Integer appid;
    private String title;
    private String pic;
    private String link;
    /**
     * Kept as the reply's text; nothing here parses it.
     */
    private String createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAppid() {
        return appid;
    }

    public void setAppid(Integer appid) {
        this.appid = appid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
