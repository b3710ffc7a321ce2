/*
 * Switches which fragment fills one container as buttons in a RadioGroup are checked. The
 * constructor shows the starting tab itself and checks its button before registering as the
 * listener. After that, onCheckedChanged maps each new check to a child position and passes it to
 * showTab. showTab hides the current fragment and shows or adds the new one in a single immediate
 * transaction. An optional extra listener then hears the group, the checked id and the position.
 */
package com.ixronor.lianqin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows one fragment of the list in the container: the one whose index matches the checked
 * button's position among the RadioGroup's children. Fragments are added on first show and then
 * hidden and shown, so each keeps its state.
 */
public class TabFragmentAdapter implements RadioGroup.OnCheckedChangeListener {

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }

    private FragmentActivity mActivity;
    private List<Fragment> mFragments;
    private int mContainerId;
    /**
     * Stays -1 until the first showTab, which tells showTab there is no fragment to hide yet.
     */
    private int mCurrentIndex = -1;
    private OnRgsExtraCheckedChangedListener mListener;

    public TabFragmentAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
                              RadioGroup rgs, int index) {
        mActivity = activity;
        mFragments = fragments;
        mContainerId = containerId;
        showTab(index);
        // Checked while no listener is set, so this first check does not reach onCheckedChanged or
        // the extra listener.
        rgs.check(rgs.getChildAt(index).getId());
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Counts every child, not just buttons; a checkedId that no child has does nothing.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getId() == checkedId) {
                showTab(i);
                if (mListener != null) {
                    mListener.OnRgsExtraCheckedChanged(group, checkedId, i);
                }
                return;
            }
        }
    }

    private void showTab(int index) {
        // Re-selecting the shown tab, or a position past the last fragment, leaves things as they
        // are; e.g. with 3 fragments, position 3 keeps the current one showing.
        if (index == mCurrentIndex || index >= mFragments.size()) {
            return;
        }
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (mCurrentIndex != -1) {
            ft.hide(mFragments.get(mCurrentIndex));
        }
        Fragment fragment = mFragments.get(index);
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(mContainerId, fragment);
        }
        // Runs at once, so isAdded is already true on the next switch; it also does not throw
        // after the activity has saved its state.
        ft.commitNowAllowingStateLoss();
        mCurrentIndex = index;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        mListener = listener;
    }
}
