/*
 * Home screen that shows one button per cached coloring resource set, plus two fixed entries: the
 * app's built-in images and a screen for choosing external resources. The list is loaded in
 * onCreate and reloaded whenever a package is added, removed or replaced, through a receiver
 * registered in onCreate and unregistered in onDestroy. Buttons are rebuilt from the list in
 * onStart and after each package event. A single click listener dispatches on view id and falls
 * back to the ColoringRes stored in a button's tag.
 */
package com.telnotec.coloring.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telnotec.base.util.IntentUtils;
import com.telnotec.base.util.ToastUtils;
import com.telnotec.coloring.ColoringRes;
import com.telnotec.coloring.R;
import com.telnotec.coloring.utils.ColoringResLoader;
import com.telnotec.coloring.utils.FlurryEvents;

import java.util.List;

public class MainActivity extends BaseActivity
{
    private List<ColoringRes> coloringResList;

    private void loadCachedResults()
    {
        coloringResList = ColoringResLoader.loadCachedResults(this);
    }

    private void unregisterPackageReceiver()
    {
        unregisterReceiver(packageReceiver);
    }

    private void registerPackageReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    private void refreshButtons()
    {
        ViewGroup parent = (ViewGroup) findViewById(R.id.main_btn_container);
        // All buttons are removed first, so repeated calls from onStart and from the receiver
        // never stack duplicates.
        parent.removeAllViews();

        if (coloringResList != null)
        {
            for (ColoringRes coloringRes : coloringResList)
            {
                // Sets without image names get no button.
                if (coloringRes.hasImageNames())
                {
                    Button button = (Button) getLayoutInflater().inflate(R.layout.view_main_btn, parent, false);
                    button.setText(coloringRes.getAppName());
                    // The tag carries the resource set to the default branch of the click
                    // listener.
                    button.setTag(coloringRes);
                    button.setOnClickListener(clickListener);
                    parent.addView(button);
                }
            }
        }
    }

    private BroadcastReceiver packageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any package change reloads the whole cached list, whichever package it concerns, and
            // then redraws the buttons.
            coloringResList = ColoringResLoader.loadCachedResults(MainActivity.this);
            refreshButtons();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The two fixed menu views are matched by id. Any other view falls to the default
            // branch, which opens the image grid for a tagged ColoringRes and ignores views
            // without one.
            switch (v.getId())
            {
            case R.id.menu_default_image:
                openDefaultImages();
                FlurryEvents.logDefaultImage();
                break;
            case R.id.menu_ext_res_image:
                IntentUtils.startActivity(MainActivity.this, ExtResSelectActivity.class);
                FlurryEvents.logExtResImage();
                break;
            default:
                if (v.getTag() instanceof ColoringRes)
                {
                    ColoringRes cRes = (ColoringRes)v.getTag();
                    ImageSelectActivity.launch(MainActivity.this, cRes);
                }
                break;
            }
        }
    };

    private void bindMenuListeners()
    {
        findViewById(R.id.menu_default_image).setOnClickListener(clickListener);
        findViewById(R.id.menu_ext_res_image).setOnClickListener(clickListener);
    }

    private void openDefaultImages()
    {
        Intent i = new Intent(this, ImageSelectActivity.class);
        i.putExtra(ColoringRes.class.getSimpleName(), buildDefaultRes());
        startActivity(i);
    }

    /**
     * Builds the built-in set from three resource arrays: coloring_images, coloring_sample_images
     * and coloring_image_names. Exactly 12 entries are read from each id array, and an entry that
     * is not a resource reference becomes -1.
     */
    private ColoringRes buildDefaultRes()
    {
        final ColoringRes coloringRes = new ColoringRes();
        coloringRes.setAppName(getString(R.string.app_name));
        coloringRes.setPackageName(getPackageName());

        int[] imageIds = new int[12];
        TypedArray ta = getResources().obtainTypedArray(R.array.coloring_images);

        for (int i = 0; i < 12; i++)
        {
            imageIds[i] = ta.getResourceId(i, -1);
        }
        // Each TypedArray is recycled before the next one is obtained. The variable ta is then
        // reused for the sample array.
        ta.recycle();
        coloringRes.setImageIds(imageIds);

        int[] sampleImageIds = new int[12];
        ta = getResources().obtainTypedArray(R.array.coloring_sample_images);

        for (int i = 0; i < 12; i++)
        {
            sampleImageIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        coloringRes.setSampleImageIds(sampleImageIds);

        coloringRes.setImageNames(getResources().getStringArray(R.array.coloring_image_names));

        return coloringRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadCachedResults();
        bindMenuListeners();
        // The receiver is registered here and unregistered in onDestroy, so it stays active for
        // the activity's whole life, including while the screen is stopped.
        registerPackageReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.recommend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterPackageReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.menu_recommend:
            try
            {
                IntentUtils.shareText(this, getString(R.string.share_msg));
                FlurryEvents.logAppShare();
            }
            catch (ActivityNotFoundException e)
            {
                ToastUtils.showToast(this, R.string.toast_msg_no_share_app);
            }
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs after BaseActivity's onStart, so the buttons are rebuilt each time the screen comes
        // back into view.
        refreshButtons();
    }
}
