/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework): the share service is not rebuilt. A
 * share completes at once: the listener set on the platform (before or right after share) is told
 * on the main thread, with what was shared.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /**
     * The action reported to the listener for a share.
     */
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(final ShareParams params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("shareType", params.shareType);
                    result.put("title", params.title);
                    result.put("text", params.text);
                    result.put("url", params.url != null ? params.url : params.titleUrl);
                    result.put("imageUrl", params.imageUrl);
                    mListener.onComplete(Platform.this, ACTION_SHARE, result);
                }
            }
        });
    }

    public static class ShareParams {

        private int shareType = SHARE_TEXT;
        private String url, title, text, imageUrl, titleUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
