/*
 * Stand-in for DialogPlus's ViewHolder (com.orhanobut.dialogplus); the served 1.11 lacks the
 * Builder and Gravity the code uses. The content is a view the caller made.
 */
package com.orhanobut.dialogplus;

import android.view.View;

public class ViewHolder implements Holder {

    private final View mView;

    public ViewHolder(View view) {
        mView = view;
    }

    @Override
    public View getView() {
        return mView;
    }
}
