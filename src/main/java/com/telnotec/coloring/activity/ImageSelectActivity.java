/*
 * Shows a two-column grid of sample thumbnails for one ColoringRes passed in the launching intent,
 * and opens ColoringActivity for the tapped image. onCreate reads the intent before building the
 * action bar and grid, so the adapter's coloringRes and thumbnailSize are set before the grid asks
 * for items. The options menu shares a text message, and the home arrow closes the screen.
 */
package com.telnotec.coloring.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telnotec.base.dialog.CheckBoxDialog;
import com.telnotec.base.util.IntentUtils;
import com.telnotec.base.util.LayoutUtils;
import com.telnotec.base.util.ListUtils;
import com.telnotec.base.util.ToastUtils;
import com.telnotec.coloring.ColoringRes;
import com.telnotec.coloring.R;
import com.telnotec.coloring.utils.FlurryEvents;

public class ImageSelectActivity extends BaseActivity
{
    private GridView gridView;
    private ColoringRes coloringRes;
    private int thumbnailSize;

    private void initFromIntent()
    {
        Intent intent = getIntent();
        coloringRes = intent.getParcelableExtra(ColoringRes.class.getSimpleName());
        // Half the display width minus 10 pixels, so two square thumbnails fit in a row. On a
        // 1080-pixel-wide display each thumbnail is 530 by 530.
        thumbnailSize = LayoutUtils.getDisplayWidth(this) / 2 - 10;
    }

    private void openColoring(int position)
    {
        Intent intent = new Intent(this, ColoringActivity.class);
        // The grid position is passed as the image index under the key imagePosition, together
        // with the same resource set.
        intent.putExtra("imagePosition", position);
        intent.putExtra(ColoringRes.class.getSimpleName(), coloringRes);
        startActivity(intent);
    }

    public static void launch(Activity activity, ColoringRes coloringRes)
    {
        // The resource set goes through ListUtils.update before this screen starts. MainActivity
        // reaches this path from buttons for cached sets, but starts the built-in set directly and
        // skips this update.
        ListUtils.update(activity, coloringRes);
        Intent i = new Intent(activity, ImageSelectActivity.class);
        i.putExtra(ColoringRes.class.getSimpleName(), coloringRes);
        activity.startActivity(i);
    }

    private void setupViews()
    {
        setupActionBar();
        setupGrid();
    }

    private void setupActionBar()
    {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupGrid()
    {
        ImageAdapter imageAdapter = new ImageAdapter();
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                openColoring(position);
            }
        });
        gridView.setAdapter(imageAdapter);
        gridView.setNumColumns(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        initFromIntent();
        setupViews();
        // No dialog is shown when the activity is already finishing.
        if (!isFinishing())
        {
            CheckBoxDialog.showIfNotHidden(this,
                    R.string.app_name, R.string.dialog_msg_select_image_to_start_coloring,
                    "selectImageToStartColoring");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.recommend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.menu_recommend:
            // When no app can take the share, ActivityNotFoundException is turned into a toast.
            // The share is then not logged to Flurry, because the logging call comes after
            // shareText.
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
        case android.R.id.home:
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adapter over the sample image ids of coloringRes. Each item id is its position, and each
     * view is a square ImageView of thumbnailSize, reused through convertView.
     */
    private class ImageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            int[] ids = coloringRes.getSampleImageIds();
            // A null id array gives an empty grid.
            return ids != null ? ids.length : 0;
        }

        @Override
        public Object getItem(int i)
        {
            return coloringRes.getSampleImageIds()[i];
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView imageView = (ImageView) convertView;
            // Only new views get their size and scale type. A recycled view already has them, so
            // only its drawable is replaced.
            if (imageView == null)
            {
                imageView = new ImageView(parent.getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(thumbnailSize, thumbnailSize));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // The drawable is looked up by position, so it matches the index that a click sends to
            // openColoring.
            imageView.setImageDrawable(coloringRes.getColoringSampleDrawable(parent.getContext(), position));
            return imageView;
        }
    }
}
