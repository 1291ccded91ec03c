/*
 * Describes one item of the feed list as a flat bean in which every field is a String that stays
 * null until set, including counts, codes and true/false flags. Each field has a plain getter and
 * setter. NewFeedListManager keeps these items in its cache and finds them by feedId, so feedId is
 * the only field that the code shown relies on.
 */
package com.cyrarex.etaotv.biz.mtop.feed.newfeedlist.resp;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIdataClientNewfeedListResponseDataIdataResultResult implements IMTOPDataObject {
	/**
	 * NewFeedListManager.getFeed(String) uses this as its key and returns the first cached item
	 * whose feedId equals the argument. Items with a null feedId never match.
	 */
	private String feedId;
    /**
     * 标题
     */
    private String title;
    /**
     * It is stored as received, and nothing here checks its format.
     */
    private String link;
    /**
     * 叶子分类
     */
    private String templeteId;
    /**
     *  0 人工添加使用该模板(非猜喜),1 非人工填入使用该模板(猜喜),2 猜喜填入使用该模板
     */
    private String context;
    /**
     * 图片地址
     */
    private String tfsPic;
    private String tfsPicprice;

    /**
     * 上浮时间
     */
    private String onlineTime;
    /**
     * 状态 0-offSale， 1-onSale
     */
    private String status;
    /**
     * gmtCreate and gmtModified are Strings, not dates, so any parsing or comparison falls to the
     * caller.
     */
    private String gmtCreate;
    private String gmtModified;
    /**
     * 是否有趋势图 true有 false没有
     */
    private String picBK1price;
    /**
     * 趋势图地址
     */
    private String picBK2price;

    /**
     * 标签  0 品牌 1 预售 2 降价 3 全球购 4 神器,5拍货
     */
    private String tag;
    /**
     * 0 已结束 1 有效
     */
    private String invalid;
    private String saleTitle;
    /**
     * 预售价
     */
    private String finalPrice;
    private String epid;
    /**
     * 送用户的用户名
     */
    private String userName;
    /**
     * 展示用户名，如果此名字不为空，最终展示给用户的是此名字
     */
    private String displayName;
    private String appId;

    /**
     * 详情页面url
     */
    private String wapUrl;

    /**
     * It is separate from feedId, and getFeed(String) does not look at it.
     */
    private String wankeFeedId;
    /**
     * 评论人数
     */
    private String commentNum;
    /**
     * 点赞量
     */
    private String diggNum;
    /**
     * 猜你喜欢点赞量
     */
    private String likeNum;
    /**
     * 默认是null，有值时为互动推荐该值表征为互动推荐
     */
    private String nid;
    /**
     * 针对天猫商品的列表商品
     */
    private String originalLink;
    /**
     * 不为null时候为新V4历史趋势链接
     */
    private String showPriceGraph;
    /**
     * null或0是普通项，1是置顶项，2是滚动项
     */
    private String top;
    /**
     * null代表不支持查看详情
     */
    private String hasDetail;
    /**
     * 模板id
     */
    private String template;
    /**
     * null代表当前FeedInfo没有被点赞
     */
    private String liked;
    /**
     * 猜你喜欢推的点赞数
     */
    private String digg;
    /**
     * 上浮时间
     */
    private String fonlineTime;

    public String getFeedId() {
        return feedId;
    }

    /**
     * The cache holds these same objects, so changing this on a cached item changes what
     * getFeed(String) finds for it.
     */
    public void setFeedId(String feedId) {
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

    public String getTempleteId() {
        return templeteId;
    }

    public void setTempleteId(String templeteId) {
        this.templeteId = templeteId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getTfsPic() {
        return tfsPic;
    }

    public void setTfsPic(String tfsPic) {
        this.tfsPic = tfsPic;
    }

    public String getTfsPicprice() {
        return tfsPicprice;
    }

    public void setTfsPicprice(String tfsPicprice) {
        this.tfsPicprice = tfsPicprice;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    /**
     * The code comes back as text, so callers compare it with "0" or "1" rather than with numbers.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    /**
     * The flag is a String, so a check must compare it with the text "true", and null means no
     * value was set.
     */
    public String getPicBK1price() {
        return picBK1price;
    }

    public void setPicBK1price(String picBK1price) {
        this.picBK1price = picBK1price;
    }

    public String getPicBK2price() {
        return picBK2price;
    }

    public void setPicBK2price(String picBK2price) {
        this.picBK2price = picBK2price;
    }

    /**
     * The codes 0 to 5 arrive as text, and an unknown or null code is passed through unchanged.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The value is the text "0" or "1", so compare it as a String or parse it first.
     */
    public String getInvalid() {
        return invalid;
    }

    public void setInvalid(String invalid) {
        this.invalid = invalid;
    }

    public String getSaleTitle() {
        return saleTitle;
    }

    public void setSaleTitle(String saleTitle) {
        this.saleTitle = saleTitle;
    }

    public String getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getWankeFeedId() {
        return wankeFeedId;
    }

    public void setWankeFeedId(String wankeFeedId) {
        this.wankeFeedId = wankeFeedId;
    }

    /**
     * Counts are Strings, and Integer.parseInt throws for null or non-digit text, so guard the
     * value before converting it.
     */
    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getDiggNum() {
        return diggNum;
    }

    public void setDiggNum(String diggNum) {
        this.diggNum = diggNum;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Only null versus non-null matters here, so callers test for null rather than reading the
     * content.
     */
    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public String getShowPriceGraph() {
        return showPriceGraph;
    }

    public void setShowPriceGraph(String showPriceGraph) {
        this.showPriceGraph = showPriceGraph;
    }

    /**
     * Both null and "0" mean a normal item, so a check must handle both, while "1" and "2" are
     * compared as text.
     */
    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    /**
     * Whether the detail view is supported is decided by a null test, not by any particular value.
     */
    public String getHasDetail() {
        return hasDetail;
    }

    public void setHasDetail(String hasDetail) {
        this.hasDetail = hasDetail;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    /**
     * Test for null to learn whether the item was liked.
     */
    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    /**
     * digg and diggNum are separate fields with separate accessors, and neither is derived from
     * the other.
     */
    public String getDigg() {
        return digg;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    /**
     * fonlineTime and onlineTime are separate Strings, and setting one leaves the other unchanged.
     */
    public String getFonlineTime() {
        return fonlineTime;
    }

    public void setFonlineTime(String fonlineTime) {
        this.fonlineTime = fonlineTime;
    }
}
