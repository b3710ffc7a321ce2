/*
 * Binds each call-inquiry record's time and content text into its row view.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.CallInquire;

import java.util.List;

/**
 * 打电话问询记录adapter
 */
public class CallInquireAdapter extends BaseListAdapter<CallInquire> {

	public CallInquireAdapter(Context mContext, List<CallInquire> mList,
			int mResourceId) {
		super(mContext, mList, mResourceId);
	}

	@Override
	public View getChildView(int position, View convertView, ViewGroup parent) {
		TextView txtContent = ViewHolder.get(convertView, R.id.txt_content);
		TextView txtTime = ViewHolder.get(convertView, R.id.txt_time);
		
		CallInquire item = mList.get(position);
		
		// Both texts are replaced on every bind, so a recycled row never shows a previous record.
		txtTime.setText(item.getDateTime());
		txtContent.setText(item.getContent());
		return convertView;
	}

}
