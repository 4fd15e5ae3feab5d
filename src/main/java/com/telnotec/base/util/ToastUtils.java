/*
 * Shows a string resource as a toast, short for ordinary messages and long for errors.
 */
package com.telnotec.base.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Another name for show; both give the same short toast.
     */
    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Errors stay on screen longer than other messages.
     */
    public static void showError(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
