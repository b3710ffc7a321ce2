/*
 * Binds users to rows with a name, a locally stored avatar and a selection mark that appears only
 * on the row at mSelectedPos.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.util.SharePreferenceUtil;

import java.util.List;

public class PopUserAdapter extends BaseListAdapter<User> {
    /**
     * -1 matches no position, so no row shows the mark until setSelectedPos is called.
     */
    private int mSelectedPos = -1;


    public PopUserAdapter(Context context, List<User> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        TextView txtName = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_name);
        ImageView imgPic = BaseImageAdapter.ViewHolder.get(convertView, R.id.img_pic);
        ImageView imgSelect = BaseImageAdapter.ViewHolder.get(convertView, R.id.img_select);
        User user = mList.get(position);
        txtName.setText(user.getName());
        if (position == mSelectedPos) {
            imgSelect.setVisibility(View.VISIBLE);
        } else {
            imgSelect.setVisibility(View.INVISIBLE);
        }
        String url ;
        url = SharePreferenceUtil.getInstance(mContext).getSetting(user.getPersonId()+"", "");
        imageLoader.displayImage("file://" + url, imgPic, mOptions);
        return convertView;
    }

    /**
     * Only stores the index; rows show the new mark when they are next bound.
     */
    public void setSelectedPos(int mSelectedPos) {
        this.mSelectedPos = mSelectedPos;
    }

    public int getSelectedPos(){
        return mSelectedPos;
    }

}
