package com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.resp;

/**
 * One item of the user's collection list (com.cyrarex.mobile.getUserCollectionList): the same
 * fields as a favourite of the getUserLike list (AUserLike).
 */
public class UserItemLikeDO {

    private Long id;
    private Integer appid;
    private String title;
    private String pic;
    private String link;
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
