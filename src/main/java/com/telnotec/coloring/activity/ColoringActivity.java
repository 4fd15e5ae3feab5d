/*
 * Screen for coloring one picture. It reads a ColoringRes and an image index from the launching
 * Intent, shows that drawable in a ColoringImageView, and fills with the color chosen in a
 * ColorPicker, which ColorPrefs keeps between sessions. While the activity is not finishing,
 * onStop writes the painted bitmap to a JPEG in the cache directory, and the next onCreate reads
 * it back so a recreated instance keeps the picture. Saving writes a JPEG into a Coloring folder
 * on external storage, asks the media scanner to index it and offers to share it. The gallery
 * button shows the newest MediaStore image under that folder, and a content observer clears the
 * button once no such image remains.
 */
package com.telnotec.coloring.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.telnotec.base.util.BitmapUtils;
import com.telnotec.base.util.ExitDialog;
import com.telnotec.base.util.IntentUtils;
import com.telnotec.base.util.StorageUtils;
import com.telnotec.base.util.ToastUtils;
import com.telnotec.base.dialog.CheckBoxDialog;
import com.telnotec.coloring.ColoringRes;
import com.telnotec.coloring.R;
import com.telnotec.coloring.colorpicker.ColorPicker;
import com.telnotec.coloring.colorpicker.ColorSwatch;
import com.telnotec.coloring.ui.ColoringImageView;
import com.telnotec.coloring.utils.ColorPrefs;
import com.telnotec.coloring.utils.FlurryEvents;

import java.io.File;
import java.io.FileOutputStream;

public class ColoringActivity extends BaseActivity {

    private static final String TAG = ColoringActivity.class.getSimpleName();

    /**
     * Created along with the activity on the main thread, so anything posted through it runs on
     * the main thread. The scanner callback and the gallery observer both use it so that they can
     * touch views.
     */
    private Handler handler = new Handler();

    private ColoringImageView imageView;

    private View colorSelectButton;

    private ColorPicker colorPicker;

    private ImageView galleryButton;

    private int selectedColor;

    private int imagePosition;

    private ColoringRes coloringRes;

    /**
     * Mirrors the image view's undo state; onPrepareOptionsMenu reads it to enable or disable the
     * undo item.
     */
    private boolean canUndo;

    private ExitDialog exitDialog;

    private ContentObserver galleryObserver;

    /**
     * decodeFile returns null when the file is missing or cannot be decoded, and in that case the
     * drawable already set by initImageView stays on screen.
     */
    private void loadCachedBitmap() {
        Bitmap cache = BitmapFactory.decodeFile(getCacheFile().getAbsolutePath());
        if (cache != null) {
            imageView.setBitmap(cache);
        }
    }

    private void selectColor(int color) {
        colorPicker.setSelectedColor(color);
        colorPicker.show();
    }

    /**
     * The completion callback can arrive off the main thread, so both the log and the button
     * update are posted to handler. The duration is logged in whole seconds: 2500 ms logs as 2.
     */
    private void scanAndShow(File outputFile) {
        final long startTime = System.currentTimeMillis();
        MediaScannerConnection.scanFile(this, new String[]{outputFile.getPath()},
                new String[]{"image/jpg"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, final Uri uri) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long duration = System.currentTimeMillis() - startTime;
                        FlurryEvents.logMediaScannerDuration(duration / 1000);
                        galleryButton.setImageURI(uri);
                    }
                });
            }
        });
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.coloring_gallery_btn: {
                    openGallery();
                    FlurryEvents.logGallery();
                    break;
                }
                case R.id.coloring_color_select_btn: {
                    selectColor(selectedColor);
                    FlurryEvents.logColorPicker();
                    break;
                }
            }
        }
    };

    /**
     * A null drawable, or one that is not a BitmapDrawable, returns false. The bitmap must have a
     * positive width and height.
     */
    private boolean isValidBitmap(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        BitmapDrawable bitmapDrawable;
        try {
            bitmapDrawable = (BitmapDrawable) drawable;
        } catch (Exception e) {
            return false;
        }
        Bitmap bitmap = bitmapDrawable.getBitmap();
        return bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * The file name depends on the picture, so each picture has its own entry in the app cache
     * directory.
     */
    private File getCacheFile() {
        return new File(getCacheDir(), getCacheFileName());
    }

    /**
     * A dialog cannot be shown for an activity that is finishing, so the share prompt is skipped
     * then. If no installed app accepts the share intent, the user gets a toast instead of a
     * crash.
     */
    private void showShareDialog(final File file) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.dialog_msg_share_bitmap_confirm)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        IntentUtils.shareImage(ColoringActivity.this, file);
                        FlurryEvents.logImageShare();
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(ColoringActivity.this, R.string.toast_msg_no_share_app);
                    }
                }
            }).setNegativeButton(R.string.no, null).show();
        }
    }

    /**
     * Built from the display name at imagePosition; for a picture named cat this gives cache_cat.
     * deleteCacheFiles removes files by the cache_ prefix.
     */
    private String getCacheFileName() {
        return "cache_" + coloringRes.getImageNames()[imagePosition];
    }

    /**
     * Uses the highest JPEG quality so the next decode stays close to the painted image. Any
     * failure is ignored: a missing or unreadable file only means the next instance starts from
     * the original drawable.
     */
    private void saveCachedBitmap() {
        try {
            FileOutputStream out = new FileOutputStream(getCacheFile());
            imageView.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception ignored) {}
    }

    /**
     * Called from onDestroy to release the bitmaps held by the image view and the gallery button.
     */
    private void releaseResources() {
        imageView.release();
        BitmapUtils.recycle(galleryButton);
    }

    /**
     * Deletes every file whose name starts with cache_, not only the current picture's, so caches
     * left by other pictures go too.
     */
    private void deleteCacheFiles() {
        File[] cacheFiles = getCacheDir().listFiles();
        for (File file : cacheFiles) {
            if (file.getName().startsWith("cache_")) {
                file.delete();
            }
        }
    }

    private boolean hasCacheFile() {
        return getCacheFile().exists();
    }

    /**
     * Only a yes answer saves; no just closes the dialog.
     */
    private void showSaveDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_msg_save_bitmp_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveBitmap();
                FlurryEvents.logSaveImage();
            }
        }).setNegativeButton(R.string.no, null).show();
    }

    /**
     * The steps run in order: write the file, clear the modified flag so back no longer asks for
     * confirmation, and only then scan the file and offer to share it. Any exception, such as
     * unwritable storage, is logged and skips every later step, so the picture stays marked as
     * modified.
     */
    private void saveBitmap() {
        try {
            File outputFile = createOutputFile();
            FileOutputStream out = new FileOutputStream(outputFile);
            imageView.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            imageView.clearModified();
            scanAndShow(outputFile);
            showShareDialog(outputFile);
        } catch (Exception e) {
            Log.e(TAG, "saveBitmap", e);
        }
    }

    /**
     * Each save is named by the current time in milliseconds plus .jpg, so later saves get larger
     * names.
     */
    private File createOutputFile() {
        File outputDir = getOutputDir();
        return new File(outputDir, System.currentTimeMillis() + ".jpg");
    }

    /**
     * mkdir creates only the last folder level, and its result is not checked. A directory that
     * cannot be created shows up as the FileOutputStream exception inside saveBitmap.
     */
    private File getOutputDir() {
        File outputDir = new File(Environment.getExternalStorageDirectory(), "Coloring");
        if (!outputDir.exists()) {
            outputDir.mkdir();
        }
        return outputDir;
    }

    /**
     * imagePosition is -1 when the extra is absent. The ColoringRes is read under the extra key of
     * its simple class name, "ColoringRes". The observer is only created here and is registered in
     * initGalleryButton, so this method has to run before initViews.
     */
    private void initFromIntent() {
        exitDialog = new ExitDialog(this, ExitDialog.DialogType.DIALOG,
                R.string.dialog_msg_coloring_activity_exit_confirm);

        Intent intent = getIntent();
        this.imagePosition = intent.getIntExtra("imagePosition", -1);
        this.coloringRes = intent.getParcelableExtra(ColoringRes.class.getSimpleName());

        initContentObserver();
    }

    /**
     * Runs for any change under external images. It only clears the button when no saved image
     * remains and does not show a newer one.
     */
    private void initContentObserver() {
        galleryObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                Uri uri = findLastSavedImageUri();
                if (uri == null) {
                    galleryButton.setImageResource(0);
                }
                super.onChange(selfChange);
            }
        };
    }

    /**
     * Back proceeds normally when the picture is unmodified, or when exitDialog.show() returns
     * false. It is held back only when the picture is modified and the dialog reports that it was
     * shown.
     */
    @Override
    public void onBackPressed() {
        if (!imageView.isModified() || !exitDialog.show()) {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: initColorPicker sets selectedColor before initImageView and
     * initColorButton read it.
     */
    private void initViews() {
        initActionBar();
        initColorPicker();
        initImageView();
        initColorButton();
        initGalleryButton();
    }

    /**
     * The observer is registered with descendants enabled so that changes to single image rows
     * also reach it; onDestroy unregisters it.
     */
    private void initGalleryButton() {
        galleryButton = (ImageView) findViewById(R.id.coloring_gallery_btn);
        galleryButton.setOnClickListener(clickListener);

        Uri uri = findLastSavedImageUri();
        if (uri != null) {
            galleryButton.setImageURI(uri);
        }

        getContentResolver().registerContentObserver(Images.Media.EXTERNAL_CONTENT_URI, true,
                galleryObserver);
    }

    /**
     * Finds the newest MediaStore image whose file path begins with the output folder path,
     * ordering rows by DATE_TAKEN descending and reading only the first one. Returns null when
     * storage is not mounted, when the query returns no cursor, or when no row matches.
     */
    private Uri findLastSavedImageUri() {
        if (StorageUtils.isMounted()) {
            String outputPath = getOutputDir().getAbsolutePath();
            Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{Images.ImageColumns._ID},
                    Images.ImageColumns.DATA + " like ?",
                    new String[]{outputPath + "%"}, Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor != null) {
                String lastImageId = null;
                if (cursor.moveToNext()) {
                    lastImageId = cursor.getString(cursor.getColumnIndex(Images.ImageColumns._ID));
                }
                cursor.close();
                if (!TextUtils.isEmpty(lastImageId)) {
                    return Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, lastImageId);
                }
            }
        }
        return null;
    }

    /**
     * The icon is the sample drawable for this picture, which can be null when it fails to load,
     * and the title is its display name.
     */
    private void initActionBar() {
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setIcon(coloringRes.getColoringSampleDrawable(this, imagePosition));
        ab.setTitle(coloringRes.getImageNames()[imagePosition]);
    }

    /**
     * ColorPrefs returns -1 when no color is stored, and red is used in that case.
     */
    private void initColorPicker() {
        this.selectedColor = ColorPrefs.getColor(this);
        if (selectedColor == -1) {
            selectedColor = Color.RED;
        }

        // A chosen color goes to the fill color, the button background and ColorPrefs, so it still
        // applies on the next launch.
        colorPicker = new ColorPicker(this)
                .setOnColorSelectedListener(new ColorSwatch.ColorPickerListener() {
                    @Override
                    public void onColorSelected(int color) {
                        ColoringActivity.this.selectedColor = color;
                        imageView.setFillColor(color);
                        colorSelectButton.setBackgroundColor(color);
                        ColorPrefs.setColor(ColoringActivity.this, color);
                    }
                })
                .setColors(R.array.color_picker_colors, selectedColor);
    }

    /**
     * finish() does not leave this method, so the code below still runs with the failed drawable;
     * onCreate checks isFinishing later to skip the how-to dialog.
     */
    private void initImageView() {
        imageView = (ColoringImageView) findViewById(R.id.coloring_image);
        Drawable drawable = coloringRes.getColoringDrawable(this, imagePosition);
        if (!isValidBitmap(drawable)) {
            ToastUtils.show(this, R.string.toast_msg_fail_to_load_image);
            finish();
        }
        imageView.setImage(drawable);
        imageView.setFillColor(selectedColor);
        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, and that applies the new
        // canUndo value to the menu.
        imageView.setOnUndoStateChangeListener(new ColoringImageView.UndoStateListener() {
            @Override
            public void onUndoStateChanged(boolean canUndo) {
                ColoringActivity.this.canUndo = canUndo;
                invalidateOptionsMenu();
            }
        });
    }

    private void initColorButton() {
        colorSelectButton = findViewById(R.id.coloring_color_select_btn);
        colorSelectButton.setOnClickListener(clickListener);
        colorSelectButton.setBackgroundColor(selectedColor);
    }

    /**
     * The order matters: the Intent supplies coloringRes and imagePosition before the views use
     * them, and the cached bitmap is applied after initImageView so that it replaces the fresh
     * drawable.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coloring);

        initFromIntent();
        initViews();
        // Cache files are deleted right after they are read, so a stale copy is never loaded again
        // by a later launch of the same picture.
        if (hasCacheFile()) {
            loadCachedBitmap();
            deleteCacheFiles();
        }

        if (!isFinishing()) {
            // CheckBoxDialog keeps its "do not show again" state under the key howToUseColoring.
            CheckBoxDialog.showIfNotHidden(this, R.string.app_name,
                            R.string.dialog_msg_how_to_use_coloring, "howToUseColoring");
        }

        FlurryEvents.logImageSelected(coloringRes.getPackageName(),
                coloringRes.getImageNames()[imagePosition]);
    }

    /**
     * When nothing saved remains, the button is cleared as well, so it matches what storage holds.
     * A device with no viewer for the image gets a toast.
     */
    private void openGallery() {
        Uri uri = findLastSavedImageUri();
        if (uri == null) {
            ToastUtils.show(this, R.string.toast_msg_no_saved_image);
            galleryButton.setImageResource(0);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(this, R.string.toast_msg_there_is_no_gallery_app);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.coloring, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Kept when the activity is only being recreated, as after a rotation: onStop wrote it for
        // the new instance.
        if (isFinishing()) {
            deleteCacheFiles();
        }

        // Pairs with the registration in initGalleryButton.
        getContentResolver().unregisterContentObserver(galleryObserver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            case R.id.menu_undo: {
                imageView.undo();
                FlurryEvents.logUndoColoring();
                break;
            }
            case R.id.menu_save: {
                showSaveDialog();
                break;
            }
            default: {
                isHandled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return isHandled;
    }

    /**
     * Item 0 is enabled from canUndo each time the menu is prepared, which happens again after
     * every invalidateOptionsMenu call from the undo listener.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.getItem(0).setEnabled(canUndo);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Writes the cache only while the activity is not finishing, so that an instance recreated
     * later can reload the painting.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (!isFinishing()) {
            saveCachedBitmap();
        }
    }
}
