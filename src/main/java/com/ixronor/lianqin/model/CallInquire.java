/*
 * Pairs a timestamp string with message text; the no-argument constructor leaves both null for
 * setter-based filling, while the two-argument one sets both at once.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 话费查询短信
 */
public class CallInquire extends MBaseModel {
    private String dateTime;
    private String content;

    public CallInquire() {
    }

    public CallInquire(String dateTime, String content) {
        this.dateTime = dateTime;
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
