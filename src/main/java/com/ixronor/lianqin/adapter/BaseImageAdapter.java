/*
 * Base for image-showing list adapters. Building with a Context caches the layout inflater, the
 * shared ImageLoader instance, and display options that decode downsampled RGB_565 bitmaps cached
 * on disk but not in memory. ViewHolder caches each row's child views in a SparseArray kept as the
 * row's tag. Subclasses wire item clicks through setOnClickListener to the listener the caller
 * sets.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public abstract class BaseImageAdapter extends BaseAdapter {

	public interface OnCustomClickListener {
		void onClick(View v, int position);
	}
	
	public interface OnCustomSubClickListener {
		void onClick(View v, int parentPosition, int childPosition);
	}

	protected LayoutInflater mInflater;
	protected OnCustomClickListener mOnCustomClickListener;
	protected OnCustomSubClickListener mOnCustomSubClickListener;
	protected Context mContext;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions mOptions;

	/**
	 * The no-argument constructor leaves context, inflater, loader and options null.
	 */
	public BaseImageAdapter() {
	}

	public BaseImageAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();
		this.mOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).build();
	}

	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <T extends View> T get(View view, int id) {
			if (view == null)
				return null;
			// The row's tag must hold only this SparseArray, or this cast fails.
			SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				view.setTag(viewHolder);
			}
			// The first lookup of an id calls findViewById and stores the view, and later lookups
			// reuse the stored view.
			View childView = viewHolder.get(id);
			if (childView == null) {
				childView = view.findViewById(id);
				viewHolder.put(id, childView);
			}
			return (T) childView;
		}
	}
	
	public void setOnCustomClickListener(
			OnCustomClickListener mOnCustomClickListener) {
		this.mOnCustomClickListener = mOnCustomClickListener;
	}
	
	public void setOnCustomSubClickListener(
			OnCustomSubClickListener mOnCustomSubClickListener) {
		this.mOnCustomSubClickListener = mOnCustomSubClickListener;
	}
	
	/**
	 * position is captured per call, so rebinding a recycled view replaces the listener with one
	 * for the new position. With no listener set, a click does nothing.
	 */
	protected void setOnClickListener(View v, final int position){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnCustomClickListener != null) {
					mOnCustomClickListener.onClick(v, position);
				}
			}
		});
	}
}
