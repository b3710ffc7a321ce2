/*
 * A plain mutable bean with two string fields and their accessors; nothing checks or defaults
 * them, so either may be null.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 常见问题, url为问题详情网页
 */
public class Problem extends MBaseModel {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
