/*
 * Binds Area items to rows, putting the area's name in txt_title and its address in txt_content on
 * the row view the list passes in.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.Area;

import java.util.List;

public class SeachAreaAdapter extends BaseListAdapter<Area> {

    public SeachAreaAdapter(Context context, List<Area> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        // Child views are found through BaseImageAdapter.ViewHolder.get on convertView, so the row
        // must be inflated from a layout that holds these ids.
        TextView txtTitle = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_title);
        TextView txtContent = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_content);
        ImageView imgPic = BaseImageAdapter.ViewHolder.get(convertView, R.id.img_pic);

        Area item = mList.get(position);
        txtTitle.setText(item.getName());
        txtContent.setText(item.getAddress());

        return convertView;
    }

}
