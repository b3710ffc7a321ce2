package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * List adapter over mList: each row is inflated from the layout given to the constructor, then
 * bound by the subclass in getChildView. The row's tag is left to ViewHolder.
 */
public abstract class BaseListAdapter<T> extends BaseImageAdapter {

    protected List<T> mList;
    protected int mLayoutId;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        super(context);
        mList = list;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
        }
        return getChildView(position, convertView, parent);
    }

    public abstract View getChildView(int position, View convertView, ViewGroup parent);
}
