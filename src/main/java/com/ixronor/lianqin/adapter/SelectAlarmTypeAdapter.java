/*
 * Shows alarm types as rows with an icon above the name and a mark on the row at mSelectedPos. It
 * registers each name view with the inherited click handling, so a tap reports its position.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.AlarmType;

import java.util.List;

public class SelectAlarmTypeAdapter extends BaseListAdapter<AlarmType>{

    /**
     * Left at Java's default of 0, so row 0 carries the mark until setSelectedPos changes it.
     */
    private int mSelectedPos ;

    public SelectAlarmTypeAdapter(Context context, List<AlarmType> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View getChildView(int position, View view, ViewGroup parent) {
        TextView txtName = BaseImageAdapter.ViewHolder.get(view, R.id.txt_type);
        ImageView imgSelect = BaseImageAdapter.ViewHolder.get(view, R.id.img_select);
        AlarmType item = mList.get(position);
        txtName.setText(item.getName());
        Drawable img = mContext.getResources().getDrawable(item.getResId());
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size, and the icon goes in the top slot.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        txtName.setCompoundDrawables(null,img,null,null);
        if(position==mSelectedPos){
            imgSelect.setVisibility(View.VISIBLE);
        }else{
            imgSelect.setVisibility(View.INVISIBLE);
        }
        setOnClickListener(txtName,position);
        return view;
    }

    public void setSelectedPos(int pos){
        mSelectedPos = pos;
    }

    public int getSelectedPos(){
        return mSelectedPos;
    }
}
