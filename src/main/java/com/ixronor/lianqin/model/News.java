/*
 * Holds one news article's listing data and its collected flag, filled through setters and passed
 * whole between screens by Java serialization. No serialVersionUID is declared, so the runtime
 * derives one from the class's shape; adding or removing a field makes copies serialized earlier
 * unreadable.
 */
package com.ixronor.lianqin.model;

import java.io.Serializable;

/**
 * @说明: 资讯. img和content(文章网页地址)是URL编码的; isCollect 1为已收藏.
 * Serializable only: an Intent extra of a class that is also Parcelable would be ambiguous.
 */
public class News extends MBaseModel implements Serializable {
    private int id;
    private String title;
    private String intro;
    private String dateTime;
    /**
     * Kept as an int that reads 0 until it is set.
     */
    private int readerCount;
    private String img;
    private String content;
    /**
     * Kept as the raw int, so callers compare it with 1 rather than treat it as a flag; a newly
     * built News reads 0, which is not the collected value.
     */
    private int isCollect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public int getReaderCount() {
        return readerCount;
    }

    public void setReaderCount(int readerCount) {
        this.readerCount = readerCount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
