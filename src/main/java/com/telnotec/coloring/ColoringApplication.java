/*
 * Keeps a static reference to the running application for getInstance, which returns null until
 * onCreate runs, then starts the Flurry analytics agent and the Mobile Ads SDK once per process.
 */
package com.telnotec.coloring;

import com.telnotec.base.app.BaseApplication;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;

public class ColoringApplication extends BaseApplication {

    private static ColoringApplication instance;

    public static ColoringApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
    }
}
