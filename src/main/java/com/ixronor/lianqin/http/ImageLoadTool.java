/*
 * Displays an image from a URL in an ImageView through the single shared Universal Image Loader
 * instance.
 */
package com.ixronor.lianqin.http;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @说明: 图片加载, 网络地址或file://本地路径
 */
public class ImageLoadTool {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * @param options 为null时用MApp中配置的默认选项
     */
    public void loadImage(ImageView imageView, String url, DisplayImageOptions options) {
        // Loading runs in the background, and the view is filled in later.
        imageLoader.displayImage(url, imageView, options);
    }
}
