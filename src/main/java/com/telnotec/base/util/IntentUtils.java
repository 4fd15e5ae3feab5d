/*
 * Builds intents for opening one of this app's screens, sharing text or a JPEG file, and opening a
 * store listing. Each method starts its intent straight away from the given activity.
 */
package com.telnotec.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Starts other screens and apps. The intents go out without a chooser, so each call throws
 * ActivityNotFoundException when no app can handle it.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void startActivity(Activity activity, Class<? extends Activity> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type decides which apps can take the send, here those that accept plain text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    public static void shareImage(Activity activity, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        activity.startActivity(intent);
    }

    public static void openPlayStore(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }
}
