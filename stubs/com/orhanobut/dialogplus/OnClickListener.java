/*
 * Stand-in for DialogPlus's OnClickListener (com.orhanobut.dialogplus): the served 1.11 lacks the
 * Builder and Gravity the code uses. Told of a click on a view with an id inside the dialog's
 * content.
 */
package com.orhanobut.dialogplus;

import android.view.View;

public interface OnClickListener {

    void onClick(DialogPlus dialog, View view);
}
