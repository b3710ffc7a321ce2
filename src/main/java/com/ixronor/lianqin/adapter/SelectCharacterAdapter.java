/*
 * Lists strings as selectable chips. The row at mSelectedPos gets the check background with white
 * text, and every other row gets the uncheck background with colorTab text.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.lianqin.R;

import java.util.List;

public class SelectCharacterAdapter extends BaseListAdapter<String> {
    /**
     * -1 matches no position, so every chip starts unchecked.
     */
    private int mSelectedPos = -1;

    public SelectCharacterAdapter(Context context, List<String> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View getChildView(int position, View view, ViewGroup parent) {
        TextView txtName = BaseImageAdapter.ViewHolder.get(view, R.id.txt_name);
        String item = mList.get(position);
        txtName.setText(item);
        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of the row it showed before.
        if(position==mSelectedPos){
            txtName.setBackgroundResource(R.drawable.btn_select_character_check);
            txtName.setTextColor(Color.WHITE);
        }else{
            txtName.setBackgroundResource(R.drawable.btn_select_character_uncheck);
            txtName.setTextColor(mContext.getResources().getColor(R.color.colorTab));
        }
        setOnClickListener(txtName,position);
        return view;
    }

    /**
     * Only stores the index; chips restyle on their next bind.
     */
    public void setSelectedPos(int pos){
        mSelectedPos = pos;
    }

    public int getSelectedPos(){
        return mSelectedPos;
    }

}
