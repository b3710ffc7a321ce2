/*
 * Places a step-count picker, offering 1000 to 10000, directly into the layout's root view instead
 * of a popup. The picker is built first and then added with fixed margins. Its selection listener
 * is empty, so a chosen value is neither kept nor returned.
 */
package com.ixronor.lianqin.ui.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.bigkoo.pickerview.OptionsLinearLayout;
import com.bigkoo.pickerview.TimePopupWindow;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_step_target)
public class StepTargetActivity extends MBaseActivity {

    @ViewInject(R.id.llayout_root)
    LinearLayout mLlayoutRoot;
    OptionsLinearLayout mPopStep;
    //选择生日
    TimePopupWindow mPopBirthday;
    /**
     * Filled with 9001 strings, "1000" through "10000", one per step count.
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.step_target);
        // This must run before addView below, because it creates mPopStep.
        showStepTarget();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the spacing changes with screen density.
        layoutParams.topMargin = 120;
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        mLlayoutRoot.addView(mPopStep, layoutParams);
    }


    private void showStepTarget() {
        int start = 1000;
        int end = 10000;
        for (int i = start; i <= end; i++) {
            options1Items.add("" + i);
        }


        mPopStep = new OptionsLinearLayout(this);
        mPopStep.getLlayoutTitle().setVisibility(View.GONE);
        mPopStep.setPicker(options1Items, null, true);
        mPopStep.setLabels("", "", "");

        // The callback has no body, so the picked step target goes nowhere.
        mPopStep.setOnoptionsSelectListener(new OptionsLinearLayout.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {

            }
        });
    }


}
