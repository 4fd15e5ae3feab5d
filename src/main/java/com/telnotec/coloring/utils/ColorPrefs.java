/*
 * Reads and writes the chosen paint color as an int under the key "color" through DialogPrefs.
 */
package com.telnotec.coloring.utils;

import android.content.Context;

import com.telnotec.base.util.DialogPrefs;

public final class ColorPrefs {

    public static int getColor(Context context) {
        return DialogPrefs.getInt(context, "color");
    }

    public static void setColor(Context context, int color) {
        DialogPrefs.putInt(context, "color", color);
    }
}
