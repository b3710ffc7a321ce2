/*
 * One guide page whose layout and image ids are set by the host before display. onCreateView
 * inflates the layout, and onResume paints the image into it.
 */
package com.ixronor.lianqin.ui.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixronor.lianqin.R;

/**
 * 功能 : 迎导图
 */
public class GuideFragment extends Fragment {
    protected int mLayoutId;
    protected int mImgResId;
    protected View mView;
    protected ImageView mImgPic;
    protected RelativeLayout mRlayoutParent;

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With no layout id set (0), nothing is inflated and mView is returned as is, which is
        // null on a first creation.
        if (mLayoutId > 0) {
            mView = inflater.inflate(mLayoutId, container, false);
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, but only when an image id was set and a view exists. The same
        // resource goes to both the image view and the parent layout's background.
        if (mImgResId > 0 && mView != null) {
            mImgPic = (ImageView) mView.findViewById(R.id.img_pic);
            mRlayoutParent = (RelativeLayout) mView.findViewById(R.id.frlayout_parent);
            mImgPic.setImageResource(mImgResId);

            mRlayoutParent.setBackgroundResource(mImgResId);
        }
    }

    public void setImgResId(int mImgResId) {
        this.mImgResId = mImgResId;
    }
}
