/*
 * Shows short toasts from either a string or a string resource id.
 */
package com.ixronor.lianqin.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 功能 : 提示工具类
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
