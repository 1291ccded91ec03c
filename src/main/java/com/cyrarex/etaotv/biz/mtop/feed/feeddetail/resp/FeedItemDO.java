/*
 * Plain holder for one feed item inside a feed-detail result, with a getter and setter per field.
 * Every field is a String or a boxed type, so any value the response leaves out stays null rather
 * than 0 or false. FeedDetailManager reaches this object through its cached result and calls
 * setLiked on it when the like state changes. No other field is touched there.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp;

public class FeedItemDO {
    private Long feedId;
    private String title;
    private String link;
    private String wankeContent;
    private String saleTitle;
    private String userName;
    /**
     * Kept as the raw string from the response; nothing here parses it as a date.
     */
    private String gmtModified;
    private String originalLink;
    private Long wankeFeedId;
    private Boolean liked;
    /**
     * updateCollect changes only liked, so this count is not adjusted when that flag flips.
     */
    private Integer likeNum;

    public Long getFeedId() {
        return feedId;
    }

    public void setFeedId(Long feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getWankeContent() {
        return wankeContent;
    }

    public void setWankeContent(String wankeContent) {
        this.wankeContent = wankeContent;
    }

    public String getSaleTitle() {
        return saleTitle;
    }

    public void setSaleTitle(String saleTitle) {
        this.saleTitle = saleTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public Long getWankeFeedId() {
        return wankeFeedId;
    }

    public void setWankeFeedId(Long wankeFeedId) {
        this.wankeFeedId = wankeFeedId;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }
}
