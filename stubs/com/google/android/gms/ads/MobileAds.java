/*
 * Stand-in for the ad service's MobileAds, which is not served here. The ad service is not
 * rebuilt: initialising it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
