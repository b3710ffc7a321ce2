/*
 * Stand-in for DialogPlus's Holder (com.orhanobut.dialogplus); the served 1.11 lacks the Builder
 * and Gravity the code uses. It holds the content view a DialogPlus shows.
 */
package com.orhanobut.dialogplus;

import android.view.View;

public interface Holder {

    View getView();
}
