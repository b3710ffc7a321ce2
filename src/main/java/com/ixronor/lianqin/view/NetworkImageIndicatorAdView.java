/*
 * Fills an ImageIndicatorView with one CENTER_CROP ImageView page per image, taken either from
 * URLs loaded by the Universal Image Loader singleton or from drawable resource ids, and adds each
 * page through addViewItem in list order. Each constructor calls init, which stores the context
 * and initializes the shared loader with its default configuration.
 */
package com.ixronor.lianqin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.panxw.android.imageindicator.ImageIndicatorView;
import com.panxw.android.imageindicator.NetworkImageCache;

import java.util.List;

public class NetworkImageIndicatorAdView extends ImageIndicatorView {

	/**
	 * Static, so all instances share the loader, and each newly built view runs init on it again.
	 */
	private static ImageLoader mImageLoader = null;
	private Context mContext;
	private final NetworkImageCache imageCacheMap = new NetworkImageCache();
	private int default_image = -1;

	public NetworkImageIndicatorAdView(Context context) {
		super(context);
		init(context);
	}

	public NetworkImageIndicatorAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// 初始化ImageLoader
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public void setUpLayoutByImageUrl(List<String> urlList) {
		// A null list throws NullPointerException, and an empty list adds no pages.
		if (urlList == null)
			throw new NullPointerException();
		final int len = urlList.size();
		if (len > 0) {
			for (int index = 0; index < len; index++) {
				ImageView pageItem = new ImageView(getContext());
				pageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
				final String url = urlList.get(index);
				// displayImage loads the image in the background and sets it on the view once
				// ready, so pages can appear blank at first.
				mImageLoader.displayImage(url, pageItem );
				addViewItem(pageItem);
			}
		}
	}

	public void setUpLayoutByLocalImage(List<Integer> resIdList) {
		if (resIdList == null)
			throw new NullPointerException();
		final int len = resIdList.size();
		if (len > 0) {
			for (int index = 0; index < len; index++) {
				ImageView pageItem = new ImageView(getContext());
				pageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Each entry is a drawable resource id.
				pageItem.setImageResource(resIdList.get(index));
				addViewItem(pageItem);
			}
		}
	}

}
