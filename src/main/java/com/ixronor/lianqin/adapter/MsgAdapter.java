/*
 * Binds Msg items to a row layout. It looks up the title, content, time and picture views through
 * BaseImageAdapter.ViewHolder.get and reads the item at the given position.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.Msg;

import java.util.List;

public class MsgAdapter extends BaseListAdapter<Msg> {

    public MsgAdapter(Context context, List<Msg> list, int layoutId) {
        super(context,list,layoutId);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        TextView txtTitle = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_title);
        TextView txtContent = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_content);
        TextView txtTime = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_time);
        ImageView imgPic = BaseImageAdapter.ViewHolder.get(convertView, R.id.img_pic);

        // The position indexes the inherited mList directly, so it must lie within the list's
        // bounds.
        Msg msg = mList.get(position);

        return convertView;
    }

}
