/*
 * Shows day names as rows, each with a checkbox. The checked state is read from and written to a
 * boolean array the caller hands in, indexed by row position.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronor.lianqin.R;

import java.util.List;

public class SelectRepeatAdapter extends BaseListAdapter<String>{

    /**
     * Must be set through setDaysOfWeek before the first bind, and it must hold at least one entry
     * per row.
     */
    private boolean[] daysOfWeek;

    public SelectRepeatAdapter(Context context, List<String> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View getChildView(int position, View view, ViewGroup parent) {
        RelativeLayout rlayoutRoot = BaseImageAdapter.ViewHolder.get(view,R.id.rlayout_root);
        TextView txtName = BaseImageAdapter.ViewHolder.get(view, R.id.txt_name);
        CheckBox cbSelect = BaseImageAdapter.ViewHolder.get(view,R.id.cb_select);
        String item = mList.get(position);
        txtName.setText(item);
        if(daysOfWeek[position]){
            cbSelect.setChecked(true);
        }else{
            cbSelect.setChecked(false);
        }

        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above does not write back. The box has already toggled when onClick runs, so tapping
        // unchecked row 2 stores true at index 2.
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                daysOfWeek[position] = cb.isChecked() ;
            }
        });

        return view;
    }

    /**
     * Keeps the caller's array itself, so taps show up in it directly.
     */
    public void setDaysOfWeek(boolean[] daysOfWeek){
        this.daysOfWeek =daysOfWeek;
    }

}
