/*
 * Pages a list of fragments, with optional icon resources per page. Because getItemPosition always
 * returns POSITION_NONE, every notifyDataSetChanged makes the pager re-create all pages.
 * setFragments removes the old fragments from the manager before swapping the list.
 */
package com.ixronor.lianqin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class IconViewPagerFragmentAdapter extends FragmentPagerAdapter
		implements IconPagerAdapter {
	private List<Fragment> mList;
	private int[] mResIds;
	private FragmentManager mFragmentManager;

	public IconViewPagerFragmentAdapter(FragmentManager fm,
			List<Fragment> mList) {
		super(fm);
		mFragmentManager = fm;
		this.mList = mList;

	}
	
	public IconViewPagerFragmentAdapter(FragmentManager fm,
			List<Fragment> mList, int[] resIds) {
		super(fm);
		mFragmentManager = fm;
		this.mList = mList;
		this.mResIds = resIds;

	}
	
	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}
	
	@Override
	public int getItemPosition(Object object){
		
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return mList.size();
	}
	
	// 更新页面（fragment）
	@SuppressWarnings("unchecked")
	public void setFragments(List fragments) {
		if (mList != null) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			for (Fragment f : mList) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// Running the removals immediately clears out the old fragments before
			// notifyDataSetChanged requests the new ones.
			mFragmentManager.executePendingTransactions();
		}
		
		if (fragments != null && fragments.size() > 0) {
			this.mList = fragments;
		} else {
			// A null or empty argument clears the current list in place, which also empties any
			// list the caller passed in earlier.
			this.mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getIconResId(int index) {
		// Without icon ids, every index reports -1.
		if (mResIds == null) {
			return -1;
		}
		return mResIds[index];
	}
}
