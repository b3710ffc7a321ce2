/*
 * Shows feedback types as a single-select list. The adapter stores the selected position, styles
 * that row as selected, and reports clicks with their position through the inherited click
 * listener.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.set.FeedBackActivity;

import java.util.List;

public class FeedBackTypeAdapter extends BaseListAdapter<FeedBackActivity.FeedBackType> {
	
	// 选中的项的位置
	private int mSelectedPos = -1 ;

	public FeedBackTypeAdapter(Context mContext, List<FeedBackActivity.FeedBackType> mList,
			int mResourceId) {
		super(mContext, mList, mResourceId);
	}

	@Override
	public View getChildView(final int position, View convertView,
			ViewGroup parent) {
		TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
		FeedBackActivity.FeedBackType item = mList.get(position);
		txtName.setText(item.getName());
		
		if (position == mSelectedPos) {
			txtName.setBackgroundResource(R.drawable.btn_login);
			txtName.setTextColor(Color.WHITE);
		}else {
			txtName.setBackgroundResource(R.drawable.bg_feedback_edit);
			txtName.setTextColor(mContext.getResources().getColor(R.color.colorThird));
		}
		
		// The click reports position only, so the caller must call setSelectedPos and refresh for
		// the highlight to move.
		setOnClickListener(txtName, position);
		return convertView;
	}
	
	public void setSelectedPos(int position){
		this.mSelectedPos = position;
	}
	
	public int getSelectedPos(){
		return mSelectedPos;
	}

}
