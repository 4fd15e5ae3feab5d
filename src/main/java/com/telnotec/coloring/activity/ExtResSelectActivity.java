/*
 * Lists coloring packages described by a remote JSON list, and falls back to ColoringResLoader's
 * cached results when the request fails. Tapping an entry opens its pictures when its image names
 * are loaded, or its Play Store page when they are not. The loading flag is set while a fetch is
 * pending. A package receiver rebuilds the list from cache when a package is added, removed or
 * replaced, but only if no fetch is pending. When the list's version differs from the stored one,
 * a dialog promotes the last entry.
 */
package com.telnotec.coloring.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotec.base.network.JsonArrayWrapper;
import com.telnotec.base.network.JsonObjectWrapper;
import com.telnotec.base.network.NetworkClient;
import com.telnotec.base.util.CollectionUtils;
import com.telnotec.base.util.DialogPrefs;
import com.telnotec.base.util.IntentUtils;
import com.telnotec.base.util.LayoutUtils;
import com.telnotec.base.util.ListUtils;
import com.telnotec.base.util.ToastUtils;
import com.telnotec.coloring.ColoringRes;
import com.telnotec.coloring.R;
import com.telnotec.coloring.utils.ColoringResLoader;
import com.telnotec.coloring.utils.FlurryEvents;

import java.util.ArrayList;
import java.util.List;

public class ExtResSelectActivity extends BaseActivity {

    private static final String TAG = ExtResSelectActivity.class.getSimpleName();

    /**
     * Backs the adapter directly, and updateResList replaces its whole content.
     */
    private List<ColoringRes> resList = new ArrayList<ColoringRes>();

    private ColoringResAdapter resAdapter;

    /**
     * Set when a fetch starts and cleared once a network or cached result has updated the list.
     */
    private boolean loading;

    private void unregisterPackageReceiver() {
        unregisterReceiver(packageReceiver);
    }

    private void openInPlayStore(ColoringRes coloringRes) {
        try {
            IntentUtils.openPlayStore(this, coloringRes.getPackageName());
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(this, R.string.toast_msg_no_google_play_store_app);
        }
    }

    /**
     * Nulls are removed before the copy so the adapter never binds a null entry. The new-resource
     * dialog comes last because it reads the last element of the updated list.
     */
    private void updateResList(boolean newResFound, List<ColoringRes> results) {
        ListUtils.removeNulls(results);

        resList.clear();
        resList.addAll(results);
        resAdapter.notifyDataSetChanged();

        setProgressBarIndeterminateVisibility(false);

        if (newResFound) {
            showNewResDialog();
        }
    }

    /**
     * Package broadcasts carry package: data URIs, so the filter needs that data scheme or it
     * matches none of them.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    /**
     * Skipped while a fetch is pending, so a cached list does not replace the network result.
     * Updates from here never show the new-resource dialog.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!loading) {
                List<ColoringRes> results = ColoringResLoader.loadCachedResults(context);
                if (results != null) {
                    updateResList(false, results);
                }
            }
        }
    };

    private void initViews() {
        initActionBar();
        initListView();
    }

    private void initActionBar() {
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The adapter has to exist before fetchRemoteResList runs, because updateResList notifies it.
     */
    private void initListView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        resAdapter = new ColoringResAdapter();
        listView.setAdapter(resAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ColoringRes coloringRes = resList.get(position);
                if (coloringRes.hasImageNames()) {
                    ImageSelectActivity.launch(ExtResSelectActivity.this, coloringRes);
                } else {
                    openInPlayStore(coloringRes);
                }
            }
        });
    }

    private class ColoringResAdapter extends BaseAdapter {

        /**
         * The thumbnail is the first sample image. It is null for a package that is not installed
         * or has no images, and then the title turns gray instead of black.
         */
        private void bindItemView(int position, View v) {
            ColoringRes res = resList.get(position);

            Drawable imageDrawable = res.getColoringSampleDrawable(v.getContext(), 0);

            ImageView coloringImage = (ImageView) v
                    .findViewById(R.id.ext_coloring_res_list_item_image);
            coloringImage.setImageDrawable(imageDrawable);

            TextView coloringTitle = (TextView) v
                    .findViewById(R.id.ext_coloring_res_list_item_title);
            coloringTitle.setText(res.getAppName());
            if (imageDrawable == null) {
                coloringTitle.setTextColor(Color.GRAY);
            } else {
                coloringTitle.setTextColor(Color.BLACK);
            }
        }

        public ColoringRes getColoringRes(int position) {
            return resList.get(position);
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            return CollectionUtils.isEmpty(resList) ? 0 : resList.size();
        }

        @Override
        public Object getItem(int position) {
            return getColoringRes(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the ListView offers one and binds the row again each time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutUtils.inflate(parent.getContext(), R.layout.view_ext_coloring_res_list_item);
            }
            bindItemView(position, v);
            return v;
        }
    }

    /**
     * The coloring.listUrl system property overrides the default list address. On success the
     * response and its version are stored in DialogPrefs before the list is rebuilt. A response
     * without a "list" array goes through onError, which shows a toast and tries the cache.
     */
    private void fetchRemoteResList() {
        loading = true;

        NetworkClient networkClient = new NetworkClient(this, null);
        networkClient.setDebug(false);
        networkClient.request(System.getProperty("coloring.listUrl",
                "https://resources.example/json/coloring/listv2.json"), null,
                new NetworkClient.ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (!isFinishing()) {
                            JsonObjectWrapper result = JsonObjectWrapper.parse(response);
                            int version = result.getInt("version");
                            JsonArrayWrapper resultArray = result.getArray("list");

                            if (resultArray == null) {
                                onError("Unknown error");
                            } else {
                                // For example, a stored version of 3 and a response version of 4
                                // show the dialog. The next launch compares 4 with 4 and shows
                                // nothing.
                                boolean newResFound = DialogPrefs.getInt(ExtResSelectActivity.this, "version") != version;

                                DialogPrefs.putString(ExtResSelectActivity.this, "restResult", response);
                                DialogPrefs.putInt(ExtResSelectActivity.this, "version", version);

                                updateResList(newResFound, ColoringResLoader.parseResults(resultArray));
                                loading = false;
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtils.showError(ExtResSelectActivity.this, R.string.toast_msg_fail_to_load_packagename);

                        // With no cached list there is nothing to show, so only the spinner is
                        // hidden.
                        List<ColoringRes> results = ColoringResLoader.loadCachedResults(ExtResSelectActivity.this);
                        if (results == null) {
                            setProgressBarIndeterminateVisibility(false);
                        } else {
                            updateResList(false, results);
                            loading = false;
                        }
                    }
                });
    }

    /**
     * Promotes the last entry of the list. When its images are loaded, the button offers to try
     * them now; otherwise it offers a download through the Play Store. setCancelable(false) means
     * back or a tap outside cannot dismiss the dialog, only its buttons.
     */
    private void showNewResDialog() {
        final ColoringRes res = resList.get(resList.size() - 1);
        int positiveTextId = res.hasImageNames() ? R.string.dialog_try_now : R.string.dialog_download;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dialog_msg_new_res_released, res.getAppName()))
                .setPositiveButton(positiveTextId, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (res.hasImageNames()) {
                            ImageSelectActivity.launch(ExtResSelectActivity.this, res);
                        } else {
                            openInPlayStore(res);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * requestWindowFeature must come before setContentView, or Android throws. The spinner is
     * turned on before the fetch and hidden by updateResList or by onError.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_ext_images);

        initViews();
        setProgressBarIndeterminateVisibility(true);
        fetchRemoteResList();

        // The receiver is registered after the fetch starts and unregistered in onDestroy.
        registerPackageReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.recommend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPackageReceiver();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }

            case R.id.menu_recommend: {
                try {
                    IntentUtils.shareText(ExtResSelectActivity.this, getString(R.string.share_msg));
                    FlurryEvents.logAppShare();
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(this, R.string.toast_msg_no_share_app);
                }
                break;
            }
            default: {
                isHandled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return isHandled;
    }
}
