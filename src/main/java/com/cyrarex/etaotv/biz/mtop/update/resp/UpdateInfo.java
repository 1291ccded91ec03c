/*
 * Holds one offered package as two strings behind getters and setters; nothing here checks the URL
 * or parses size, so callers converting size must handle null or non-numeric text.
 */
package com.cyrarex.etaotv.biz.mtop.update.resp;

/**
 * The offered package: where to download it and its size in bytes (a decimal string).
 */
public class UpdateInfo {
    private String url;

    private String size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
