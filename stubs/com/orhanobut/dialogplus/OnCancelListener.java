/*
 * Stand-in for DialogPlus's OnCancelListener (com.orhanobut.dialogplus): the served 1.11 lacks the
 * Builder and Gravity the code uses. Told when the dialog is cancelled (back key or a touch
 * outside).
 */
package com.orhanobut.dialogplus;

public interface OnCancelListener {

    void onCancel(DialogPlus dialog);
}
