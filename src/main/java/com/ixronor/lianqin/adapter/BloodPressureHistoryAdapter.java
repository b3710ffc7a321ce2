/*
 * Fills each blood-pressure history row with its dbp and sbp values and a trimmed timestamp, and
 * stripes row backgrounds by position.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.BloodPressure;

import java.util.List;

/**
 * 血压历史记录适配器
 */
public class BloodPressureHistoryAdapter extends BaseListAdapter<BloodPressure> {

	public BloodPressureHistoryAdapter(Context mContext,
			List<BloodPressure> mList, int mResourceId) {
		super(mContext, mList, mResourceId);
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		LinearLayout llayoutRoot = ViewHolder.get(convertView, R.id.llayout_root);
		TextView txtTitle = ViewHolder.get(convertView, R.id.txt_value1);
		TextView txtContent = ViewHolder.get(convertView, R.id.txt_value2);
		TextView txtTime = ViewHolder.get(convertView, R.id.txt_value3);
		BloodPressure item = mList.get(position);
		// Appending "" turns each value into its text form before display.
		txtTitle.setText(item.getDbp() + "");
		txtContent.setText(item.getSbp() + "");
		// Drops the first five and last three characters. A 19-character string keeps indexes 5 to
		// 15, which is 11 characters. A string shorter than 8 characters throws.
		txtTime.setText(item.getDateTime().substring(5, item.getDateTime().length()-3));
		
		txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorMain));
		txtContent.setTextColor(mContext.getResources().getColor(R.color.colorMain));
		
		txtTime.setTextColor(mContext.getResources().getColor(R.color.colorNote));
		// Even positions (0, 2, …) are white and odd ones use colorBottomFrame. Both branches set
		// a colour, so a recycled row never keeps the previous one.
		if (position%2==0) {
			llayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			llayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.colorBottomFrame));
			
		}
		return convertView;
	}
	
}
