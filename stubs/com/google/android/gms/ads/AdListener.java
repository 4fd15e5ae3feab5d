/*
 * Stand-in for the ad service's AdListener, which is not served here. onAdLoaded() is the callback
 * for a loaded ad; the stand-in AdView serves none, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
