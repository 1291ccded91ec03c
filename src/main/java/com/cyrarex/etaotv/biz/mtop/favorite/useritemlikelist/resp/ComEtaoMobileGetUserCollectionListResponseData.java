/*
 * Holds the data part of a collection list reply: a total, two flags and one page of
 * UserItemLikeDO entries. Each field is a boxed type with no initial value, so a field missing
 * from the reply reads back as null and must be checked before unboxing.
 */
package com.cyrarex.etaotv.biz.mtop.favorite.useritemlikelist.resp;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComEtaoMobileGetUserCollectionListResponseData implements IMTOPDataObject{
    private Integer totalCount;

    
    private Boolean useCache;

    
    private Boolean hasNext;

    /**
     * The setter stores the given list and the getter returns that same list, so a change made
     * through either one shows through the other.
     */
    private List<UserItemLikeDO> collectionItemList;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Boolean getUseCache() {
        return useCache;
    }

    public void setUseCache(Boolean useCache) {
        this.useCache = useCache;
    }

    public Boolean getHasNext() {
        return hasNext;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public List<UserItemLikeDO> getCollectionItemList() {
        return collectionItemList;
    }

    public void setCollectionItemList(List<UserItemLikeDO> collectionItemList) {
        this.collectionItemList = collectionItemList;
    }
}
