/*
 * Loads the native FloodFill library on first use of the class and exposes its fill routine.
 */
package com.telnotec.coloring.utils;

import android.graphics.Bitmap;

public final class FloodFillUtils {
    
    static {
        System.loadLibrary("FloodFill");
    }
    
    public native void floodFill(Bitmap bitmap, int width, int height, int x, int y, int fillColor);
    
}
