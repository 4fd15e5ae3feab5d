/*
 * Loads a banner ad into the layout's R.id.adview view once per activity instance, and opens and
 * closes a Flurry analytics session around each visible period. Subclasses must set a content view
 * containing that ad view before onStart runs, since loadAd looks it up there.
 */
package com.telnotec.coloring.activity;

import android.app.Activity;
import android.view.View;

import com.telnotec.coloring.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BaseActivity extends Activity
{
    /**
     * Set as soon as the request is issued, not when an ad arrives, so later onStart calls never
     * send another request, even if the first load fails.
     */
    private boolean adLoaded = false;

    private void loadAd()
    {
        final AdView adView = (AdView) findViewById(R.id.adview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad view is made visible only from the overriding onAdLoaded() callback.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adLoaded = true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        if (!adLoaded)
        {
            loadAd();
        }
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
