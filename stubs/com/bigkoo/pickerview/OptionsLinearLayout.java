/*
 * Stand-in for the Android-PickerView fork's OptionsLinearLayout (com.bigkoo.pickerview), which is
 * not served here: the options wheels laid into a screen instead of a popup. Its title bar holds
 * the confirm button, which hands the three selected indexes to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.lib.WheelOptions;

import java.util.ArrayList;

public class OptionsLinearLayout extends LinearLayout {

    private final WheelOptions mWheelOptions;
    private OnOptionsSelectListener mListener;

    public OptionsLinearLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mWheelOptions = new WheelOptions(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] items = mWheelOptions.getCurrentItems();
                if (mListener != null) {
                    mListener.onOptionsSelect(items[0], items[1], items[2]);
                }
            }
        }, null);
        addView(mWheelOptions.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public View getLlayoutTitle() {
        return mWheelOptions.getTitleBar();
    }

    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
        mWheelOptions.setPicker(options1, options2, null, null, linkage);
    }

    public void setLabels(String label1, String label2, String label3) {
        mWheelOptions.setLabels(label1, label2, label3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int option2, int options3);
    }
}
