/*
 * Splits a user list passed in the intent extra "list" into pages of four and shows each page as a
 * PopUserFragment in a ViewPager with a circle indicator. The toolbar is hidden, and init builds
 * the pages once from onCreate.
 */
package com.ixronor.lianqin.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.IconViewPagerFragmentAdapter;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_list)
public class UserListActivity extends MBaseActivity {
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    @ViewInject(R.id.circle_indicator)
    CirclePageIndicator indicator;
    List<User> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToolbar.setVisibility(View.GONE);
        list = (List<User>) getIntent().getSerializableExtra("list");
        init();
    }

    private void init() {
        // A missing or empty extra returns early, leaving the pager without an adapter.
        if (MCommonUtil.isEmpty(list)) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>();
        int count = 0;
        // Rounds the page count up: 9 users give 9/4 = 2, plus 1, so 3 pages, the last holding one
        // user.
        if (list.size() % 4 == 0) {
            count = list.size() / 4;
        } else {
            count = list.size() / 4 + 1;
        }
        for (int i = 0; i < count; i++) {
            PopUserFragment fragment = new PopUserFragment();
            List<User> pageUsers = new ArrayList<>();
            for (int k = i * 4; k < (i + 1) * 4; k++) {
                // Guards the last page, which may hold fewer than four users.
                if (k < list.size()) {
                    // Each page gets new User objects that carry only the name and personId.
                    pageUsers.add(new User(list.get(k).getName(), list.get(k).getPersonId()));
                }
            }
            fragment.setList(pageUsers);
            fragments.add(fragment);
        }
        IconViewPagerFragmentAdapter adapter = new IconViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

}
