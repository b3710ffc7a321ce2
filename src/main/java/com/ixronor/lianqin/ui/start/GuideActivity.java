/*
 * Shows a full-screen, swipeable introduction of three image pages with a dot indicator. onCreate
 * flags full-screen mode and lets the base activity set up. init then builds the page fragments,
 * hands them to the pager adapter and binds the indicator to the pager.
 */
package com.ixronor.lianqin.ui.start;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.IconViewPagerFragmentAdapter;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends MBaseActivity {
    @ViewInject(R.id.view_pager)
    ViewPager mVpGuide;
    IconViewPagerFragmentAdapter mPagerAdapter;
    private List<Fragment> mListFragments;
    @ViewInject(R.id.circle_indicator)
    CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while MBaseActivity's
        // onCreate runs.
        mIsFullScreen = true;
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it uses the @ViewInject fields, which this class never
        // assigns itself.
        init();
    }

    private void init() {
        mListFragments = new ArrayList<>();

        GuideFragment fragment = new GuideFragment();
        fragment.setLayoutId(R.layout.fragment_guide);
        fragment.setImgResId(R.mipmap.img_guide_01);
        mListFragments.add(fragment);

        fragment = new GuideFragment();
        fragment.setLayoutId(R.layout.fragment_guide);
        fragment.setImgResId(R.mipmap.img_guide_02);
        mListFragments.add(fragment);

        // The third page uses the end subclass and its own layout, whose button leaves the guide.
        fragment = new GuideEndFragment();
        fragment.setLayoutId(R.layout.fragment_guide_end);
        fragment.setImgResId(R.mipmap.img_guide_03);
        mListFragments.add(fragment);

        mPagerAdapter = new IconViewPagerFragmentAdapter(getSupportFragmentManager(), mListFragments);
        mVpGuide.setAdapter(mPagerAdapter);
        // Bound after the adapter is set, because CirclePageIndicator requires the pager to
        // already have an adapter.
        mIndicator.setViewPager(mVpGuide);
    }
}
