/*
 * Wraps a single image resource id that is fixed at construction and exposed read-only.
 */
package com.ixronor.lianqin.model;

/**
 * @说明: 发现页广告图, resId为本地图片资源
 */
public class ChannelAdv extends MBaseModel {
    private int resId;

    public ChannelAdv(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
