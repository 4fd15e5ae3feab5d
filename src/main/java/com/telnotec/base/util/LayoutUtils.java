/*
 * Small view helpers: inflating a layout with no parent, reading the screen width in pixels from
 * the display metrics, and setting a plain background colour.
 */
package com.telnotec.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Inflates without a parent, so the layout's root keeps no parent layout params.
     */
    public static View inflate(Context context, int layoutResId) {
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public static int getDisplayWidth(Activity activity) {
        // Physical pixels, not dp.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }
}
