/*
 * Stand-in for ImageIndicatorView's NetworkImageCache (com.panxw.android.imageindicator), which is
 * not served here: an in-memory cache of downloaded images by URL, at most an eighth of the memory
 * the app may use.
 */
package com.panxw.android.imageindicator;

import android.graphics.Bitmap;
import android.util.LruCache;

public class NetworkImageCache extends LruCache<String, Bitmap> {

    public NetworkImageCache() {
        super((int) Math.max(1, Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
