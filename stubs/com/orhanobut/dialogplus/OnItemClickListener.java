/*
 * Stand-in for DialogPlus's OnItemClickListener (com.orhanobut.dialogplus): the served 1.11 lacks
 * the Builder and Gravity the code uses. Told of a click on an item of a list inside the dialog's
 * content.
 */
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(DialogPlus dialog, Object item, View view, int position);
}
