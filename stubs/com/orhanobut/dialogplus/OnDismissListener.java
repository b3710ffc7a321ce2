/*
 * Stand-in for DialogPlus's OnDismissListener (com.orhanobut.dialogplus): the served 1.11 lacks
 * the Builder and Gravity the code uses. Told when the dialog closes.
 */
package com.orhanobut.dialogplus;

public interface OnDismissListener {

    void onDismiss(DialogPlus dialog);
}
