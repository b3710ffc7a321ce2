/*
 * Binds calendar day buttons. The cell at the initial position gets the today circle. Cells whose
 * name equals a number in the marked list are flagged checked on the model and drawn as selected.
 * Cells after the initial position are disabled and greyed. Each click reports the cell's position
 * to the custom click listener.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.CalendarItem;
import com.ixronor.lianqin.util.MCommonUtil;

import java.util.List;

public class CalendarGridAdapter extends MBaseAdapter<CalendarItem> {
	
	// 初始位置
	private int mInitPos = -1;
	// 需标记为选中的日期
	private List<Integer> mListInitPos;

	public CalendarGridAdapter(Context context, List<CalendarItem> list,
			int rowResID, int initPos, List<Integer> listInitPos) {
		super(context, list, rowResID);
		mInitPos = initPos;
		mListInitPos = listInitPos;
	}

	@Override
	public View getChildView(final int position, View view, ViewGroup viewGroup) {
		final Button rb = ViewHolder.get(view, R.id.rb_calendar_item);
		final CalendarItem item = mList.get(position);
		// the cell's own text colours, kept to restore a reused cell that was greyed
		if (rb.getTag() == null) {
			rb.setTag(rb.getTextColors());
		}
		
		rb.setText(item.getName());
		if (!MCommonUtil.isEmpty(mListInitPos)) {
			for (Integer i:mListInitPos) {
				// The name is compared with the integer's decimal text, so a name "07" does not
				// match 7. The checked flag is written into the list item and never cleared here,
				// so it persists across later binds.
				if (item.getName().equals(i+"")) {
					mList.get(position).setIsChecked(true);
					break;
				}
			}
		}
		
		// The today check runs first, so that cell shows the circle even when it is also checked.
		if (position == mInitPos) {
			rb.setBackgroundResource(R.drawable.bg_circle_today);
		} else if(item.isChecked()) {
			rb.setBackgroundResource(R.mipmap.img_date_selected);
		} else {
			rb.setBackgroundResource(R.color.transparent);
		}
		
		// -1 means no limit. Otherwise every cell after the initial position is disabled and
		// greyed, and every other cell enabled in its own colours.
		if (mInitPos != -1 && position > mInitPos) {
			rb.setEnabled(false);
			rb.setTextColor(mContext.getResources().getColor(android.R.color.darker_gray));
		} else {
			rb.setEnabled(true);
			rb.setTextColor((ColorStateList) rb.getTag());
		}
		
		rb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mOnCustomClickListener != null) {
					mOnCustomClickListener.onClick(v, position);
				}
			}
		});
		return view;
	}

}
