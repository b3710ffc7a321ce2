/*
 * Fills each ECG history row with its hrv, stress index, fatigue index and mental age values and a
 * trimmed timestamp. The values are coloured in the main colour and the time in the note colour.
 * Row backgrounds alternate by position parity.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.Ecg;

import java.util.List;

/**
 * 心电历史记录适配器
 */
public class EcgHistoryAdapter extends BaseListAdapter<Ecg>{

	public EcgHistoryAdapter(Context mContext, List<Ecg> mList,
			int mResourceId) {
		super(mContext, mList, mResourceId);
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		LinearLayout llayoutRoot = ViewHolder.get(convertView, R.id.llayout_root);
		TextView txtTitle = ViewHolder.get(convertView, R.id.txt_value1);
		TextView txtContent = ViewHolder.get(convertView, R.id.txt_value2);
		TextView txtFatigue = ViewHolder.get(convertView, R.id.txt_value3);
		TextView txtAge = ViewHolder.get(convertView, R.id.txt_value4);
		TextView txtTime = ViewHolder.get(convertView, R.id.txt_value5);
		Ecg item = mList.get(position);
		// Appending "" turns each value into its text form before display.
		txtTitle.setText(item.getHrv() + "");
		txtContent.setText(item.getStressIndex() + "");
		txtFatigue.setText(item.getFatigueIndex() + "");
		txtAge.setText(item.getMentalAge() + "");
		// Drops the first five and last three characters. A 19-character string yields 11
		// characters, and a string shorter than 8 characters throws.
		txtTime.setText(item.getDateTime().substring(5, item.getDateTime().length()-3));
		
		txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorMain));
		txtContent.setTextColor(mContext.getResources().getColor(R.color.colorMain));
		txtFatigue.setTextColor(mContext.getResources().getColor(R.color.colorMain));
		txtAge.setTextColor(mContext.getResources().getColor(R.color.colorMain));
		txtTime.setTextColor(mContext.getResources().getColor(R.color.colorNote));
		// Even positions are white and odd ones colorBottomFrame. Setting the colour on both
		// branches clears colours left over from recycled rows.
		if (position%2==0) {
			llayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		} else {
			llayoutRoot.setBackgroundColor(mContext.getResources().getColor(R.color.colorBottomFrame));
		}
		return convertView;
	}
	
}
