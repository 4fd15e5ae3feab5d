/*
 * Sends named usage events to Flurry, some with a parameter map. Each public method passes one
 * fixed event name to one of the two private logEvent overloads.
 */
package com.telnotec.coloring.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class FlurryEvents {

    public static void logDefaultImage() {
        logEvent("defaultImage");
    }

    public static void logMediaScannerDuration(long duration) {
        // The duration is sent as its decimal string, since parameters are strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("mediaScannerDuration", duration + "");
        logEvent("mediaScannerDuration", params);
    }

    private static final void logEvent(String name) {
        FlurryAgent.onEvent(name);
    }

    public static void logImageSelected(String packageName, String name) {
        Map<String, String> params = new HashMap<String, String>();
        // The package name is the parameter key and the name is its value, in a single-entry map.
        params.put(packageName, name);
        logEvent("imageSelected", params);
    }

    private static final void logEvent(String name, Map<String, String> params) {
        FlurryAgent.onEvent(name, params);
    }

    public static void logExtResImage() {
        logEvent("extResImage");
    }

    public static void logUndoColoring() {
        logEvent("undoColoring");
    }

    public static void logAppShare() {
        logEvent("appShare");
    }

    public static void logSaveImage() {
        logEvent("saveImage");
    }

    public static void logImageShare() {
        logEvent("imageShare");
    }

    public static void logColorPicker() {
        logEvent("colorPicker");
    }

    public static void logGallery() {
        logEvent("gallery");
    }
}
