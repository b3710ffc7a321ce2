/*
 * Generic BaseListAdapter subclass whose constructor forwards the context, item list and row
 * layout id unchanged to the base constructor.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MBaseAdapter<T> extends BaseListAdapter<T> {

    public MBaseAdapter(Context context, List list, int layoutId) {
        super(context,list,layoutId);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
