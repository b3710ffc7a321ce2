/*
 * Shows a grid of users as one page of a ViewPager and keeps one selection highlighted across all
 * pages. The owner must call setList before the view is created and setViewPager before any click.
 * A click posts a MSG_POP_USER_SELECT event with the grid position. Each fragment that receives it
 * checks whether its own page is the pager's current item. That page highlights the position,
 * records it and tags the pager with its page index, while other pages clear their highlight.
 */
package com.ixronor.lianqin.ui.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.BaseImageAdapter;
import com.ixronor.lianqin.adapter.PopUserAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.base.MBaseFragment;
import com.ixronor.lianqin.util.Const;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.pop_home_user)
public class PopUserFragment extends MBaseFragment {

    @ViewInject(R.id.gv)
    GridView mGv;
    private List<User> mList;
    PopUserAdapter adapter;

    private int mSelectedPos = -1;

    private int mIndex = -1;
    ViewPager viewPager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mList must already be set, because a null list fails at size() just below.
        adapter = new PopUserAdapter(mContext, mList, R.layout.item_pop_user);
        // Pre-highlights the first entry whose personId equals the logged-in user's. A null
        // personId in the list would throw on equals. mSelectedPos stays -1 here, so
        // getSelectedPos reports only clicked selections.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getPersonId().equals(MApp.user.getPersonId())) {
                adapter.setSelectedPos(i);
                break;
            }
        }
        mGv.setAdapter(adapter);
        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", i);
                // Only the position is sent, not the page. Receivers tell pages apart by comparing
                // the pager's current item with mIndex.
                mEventBus.post(new MainEvent(Const.MSG_POP_USER_SELECT, bundle));
            }
        });
        adapter.setOnCustomClickListener(new BaseImageAdapter.OnCustomClickListener() {
            @Override
            public void onClick(View v, int pos) {
                switch (v.getId()) {

                }
            }
        });
    }

    public void setList(List<User> list) {
        mList = list;
    }

    public List<User> getList() {
        return mList;
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setViewPager(ViewPager viewpager, int index) {
        viewPager = viewpager;
        mIndex = index;
    }

    @Override
    public void onEventMainThread(MainEvent event) {
        Bundle bundle = event.getBundle();
        if (event.getType() == Const.MSG_POP_USER_SELECT) {
            // The clicked item is on the visible page, so only the fragment whose mIndex matches
            // it takes the selection. The pager tag records which page owns it.
            if (viewPager.getCurrentItem() == mIndex) {
                adapter.setSelectedPos(bundle.getInt("index"));
                mSelectedPos = bundle.getInt("index");
                viewPager.setTag(mIndex);
            } else {
                // Every other page drops its highlight, so only one item is marked across the
                // pager.
                adapter.setSelectedPos(-1);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
