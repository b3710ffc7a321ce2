/*
 * Stand-in for the Android-PickerView fork's OptionsPopupWindow (com.bigkoo.pickerview), which is
 * not served here: a popup with up to four linked wheels (see WheelOptions). Confirm hands the
 * four selected indexes to the listener and closes the popup; cancel only closes it.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bigkoo.pickerview.lib.WheelOptions;

import java.util.ArrayList;

public class OptionsPopupWindow extends PopupWindow {

    private final WheelOptions mWheelOptions;
    private OnOptionsSelectListener mListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        mWheelOptions = new WheelOptions(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] items = mWheelOptions.getCurrentItems();
                if (mListener != null) {
                    mListener.onOptionsSelect(items[0], items[1], items[2], items[3]);
                }
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(mWheelOptions.getView());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public WheelOptions getWheelOptions() {
        return mWheelOptions;
    }

    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
        mWheelOptions.setPicker(options1, options2, null, null, linkage);
    }

    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
                          ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
        mWheelOptions.setPicker(options1, options2, options3, null, linkage);
    }

    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
                          ArrayList<ArrayList<ArrayList<String>>> options3,
                          ArrayList<ArrayList<ArrayList<ArrayList<String>>>> options4, boolean linkage) {
        mWheelOptions.setPicker(options1, options2, options3, options4, linkage);
    }

    /**
     * Units shown after the selected item of the first three wheels.
     */
    public void setLabels(String label1, String label2, String label3) {
        mWheelOptions.setLabels(label1, label2, label3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mWheelOptions.setCurrentItems(option1, option2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int option2, int options3, int options4);
    }
}
