/*
 * Binds blood-glucose readings into two-column rows, with the value in one column and a shortened
 * timestamp in the other. The row background alternates between two colors by position.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.Sugar;

import java.util.List;

/**
 * 血糖
 */

public class SugarHistoryAdapter extends BaseListAdapter<Sugar> {

    public SugarHistoryAdapter(Context context, List<Sugar> adList, int res) {
        super(context, adList, res);
    }

    @Override
    public View getChildView(int position, View view, ViewGroup viewGroup) {
        LinearLayout llayoutRoot = BaseImageAdapter.ViewHolder.get(view, R.id.llayout_root);
        TextView txtTitle = BaseImageAdapter.ViewHolder.get(view, R.id.txt_value1);
        TextView txtTime = BaseImageAdapter.ViewHolder.get(view, R.id.txt_value2);
        final Sugar data = mList.get(position);

        txtTitle.setText(data.getBloodGlucoseValue() + "");
        // Drops the first five and the last three characters. For a "yyyy-MM-dd HH:mm:ss" string
        // this leaves "MM-dd HH:mm". A string shorter than eight characters throws.
        txtTime.setText(data.getDateTime().substring(5, data.getDateTime().length() - 3));

        txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorMain));
        txtTime.setTextColor(mContext.getResources().getColor(R.color.colorNote));

        // The background is set on every bind, so a recycled row takes the color of its new
        // position. Even positions are white and odd positions use colorBottomFrame.
        if (position % 2 == 0) {
            llayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            llayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.colorBottomFrame));
        }
        return view;
    }
}
