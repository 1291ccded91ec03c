/*
 * Mutable holder for one share request, filled through setters and read back through getters. It
 * holds the page name, title, subject, text and link set together by setShareInfo, plus an
 * optional picture, QR code, wrapped link, message text, encode entity and per-platform custom
 * parameters. No value is validated, and each string, URI and bitmap getter returns null until its
 * setter has run.
 */
package com.ut.share.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ut.share.SharePlatform;
import com.ut.share.utils.ShareEncodeEntity;

import java.util.HashMap;
import java.util.Map;

public class ShareData {
    
    private String mPageName;
    private String mTitle;
    private String mSubject;
    private String mText;
    private String mLink;
    private String mThumbPicUrl;
    
    private String mMessageText;
    private String mWrappedLink;
    private Uri mQRCodeUri;
    private Bitmap mPic;
    private Uri mPicUri;

    
    /**
     * Custom parameters are keyed by platform plus name, so the same name can carry different
     * values for different platforms.
     */
    private Map<ShareParamKey, Object> mShareParams = new HashMap<ShareParamKey, Object>();
    
    private ShareEncodeEntity mEncodeEntity;
    
    public String getThumbPicUrl() {
        return mThumbPicUrl;
    }
    
    public void setThumbPicUrl(String thumbPicUrl) {
        this.mThumbPicUrl = thumbPicUrl;
    }

    public void setEncodeInfo(ShareEncodeEntity content) {
        mEncodeEntity = content;
    }
    
    public void setMessageText(String messageText) {
        mMessageText = messageText;
    }

    public void setPic(Bitmap pic) {
        this.mPic = pic;
    }

    public void setWrappedLink(String wrappedLink) {
        this.mWrappedLink = wrappedLink;
    }

    public void setQRCodeUri(Uri qrcodeuri) {
        this.mQRCodeUri = qrcodeuri;
    }
    
    public void setPicUri(Uri picUri) {
        this.mPicUri = picUri;
    }

    /**
     * Unlike setShareInfo, this stores the text exactly as given, keeping newlines and null.
     */
    public void setText(String text) {
        this.mText = text;
    }
    
    /**
     * Adding an existing platform and key again replaces the earlier value.
     */
    public void addCustomParam(SharePlatform platform, String key, Object obj) {
        ShareParamKey pk = new ShareParamKey(platform, key);
        mShareParams.put(pk, obj);
    }
    
    /**
     * Merges into the existing map instead of replacing it. Entries with equal keys are
     * overwritten, and a null or empty map leaves everything unchanged.
     */
    public void setCustomParams(Map<ShareParamKey, Object> shareParams) {
        if(shareParams == null || shareParams.isEmpty()) {
            return;
        }
        this.mShareParams.putAll(shareParams);
    }
    
    /**
     * Returns the live map, so changes the caller makes alter this object's parameters.
     */
    public Map<ShareParamKey, Object> getCustomParams() {
        return mShareParams;
    }
    
    /**
     * A new key is built for each lookup, so a stored value is found only if ShareParamKey
     * compares by platform and key rather than by identity. Null is returned when nothing matches.
     */
    public Object getCustomParam(SharePlatform platform, String key) {
        ShareParamKey pk = new ShareParamKey(platform, key);
        return mShareParams.get(pk);
    }
    
    public void setShareInfo(String pageName, String menuTitle, String subject, String shareText, String link) {
        this.mPageName = pageName;
        this.mTitle = menuTitle;
        this.mSubject = subject;
        // Newlines become spaces, so "a\nb" is stored as "a b". A null text becomes "", so getText
        // never returns null after this call.
        if (shareText != null) {
            this.mText = shareText.replace('\n', ' ');
        }else {
            this.mText="";
        }
        this.mLink = link;
    }

    /**
     * @return the pageName
     */
    public String getPageName() {
        return mPageName;
    }

    /**
     * @return the menuTitle
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return the subject
     */
    public String getSubject() {
        return mSubject;
    }

    /**
     * @return the share text
     */
    public String getText() {
        return mText;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return mLink;
    }
    
    public String getMessageText() {
        return mMessageText;
    }

    public String getWrappedLink() {
        return mWrappedLink;
    }

    public Bitmap getPic() {
        return mPic;
    }

    public Uri getPicUri() {
        return mPicUri;
    }

    public Uri getQRCodeUri() {
        return mQRCodeUri;
    }
    
    public ShareEncodeEntity getEncodeEntity() {
        return mEncodeEntity;
    }

}
