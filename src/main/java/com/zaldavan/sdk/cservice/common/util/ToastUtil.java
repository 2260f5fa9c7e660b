/*
 * Shows a toast from a string resource or from text; longTime picks LENGTH_LONG, otherwise
 * LENGTH_SHORT.
 */
package com.zaldavan.sdk.cservice.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, int resId, boolean longTime) {
        // Resolves the resource id to text and hands it to the text overload.
        showToast(context, context.getString(resId), longTime);
    }

    public static void showToast(Context context, String msg, boolean longTime) {
        Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
