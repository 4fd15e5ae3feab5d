package com.telnotec.base.util;

import android.app.Activity;

import com.telnotec.coloring.ColoringRes;

import java.util.Collections;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    public static void removeNulls(List<?> list) {
        list.removeAll(Collections.singleton(null));
    }

    /**
     * Throws NullPointerException when any of the arguments is null.
     */
    public static void checkNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                throw new NullPointerException();
            }
        }
    }

    /**
     * Records the set that is being opened as the last one used.
     */
    public static void update(Activity activity, ColoringRes coloringRes) {
        DialogPrefs.putString(activity, "lastColoringRes", coloringRes.getPackageName());
    }
}
