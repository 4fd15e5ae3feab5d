/*
 * Robolectric tests of the colouring screen, driven as a user would drive it. openPage reaches a
 * page through the home screen and the image grid, then builds the colouring activity from the
 * intent the grid started. Taps go through tap, whose draw pass between down and up is where the
 * fill shows, and colours are chosen by clicking palette swatches found through swatchColour.
 * Results are read from the view's bitmap, the options menu, toasts, dialogs, started intents, the
 * files written and a stub media store.
 */
package com.telnotec.coloring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.telnotec.coloring.ColoringRes;
import com.telnotec.coloring.R;
import com.telnotec.coloring.colorpicker.ColorSwatch;
import com.telnotec.coloring.ui.ColoringImageView;
import com.telnotec.coloring.utils.ColorPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ColoringActivityTest {

    /**
     * Read once from the app's resources; each colour the tests expect is an index into this
     * array.
     */
    private static final int[] PALETTE = RuntimeEnvironment.getApplication().getResources()
            .getIntArray(R.array.color_picker_colors);

    /** Opens a built-in page as a user does: home, the built-in entry, then a grid tap. */
    static ActivityController<ColoringActivity> openPage(int position) {
        // openBuiltInSet is a helper of MainActivityTest that returns the image grid of the
        // built-in set.
        ImageSelectActivity grid = MainActivityTest.openBuiltInSet();
        ((GridView) grid.findViewById(R.id.grid)).performItemClick(null, position, position);
        // Builds the colouring activity from the intent that the grid click started, as the system
        // would.
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup();
        // Runs the work that setup queued on the main looper, so the page is ready before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static ColoringImageView image(ColoringActivity activity) {
        return activity.findViewById(R.id.coloring_image);
    }

    /** A tap in the middle of the page, as the framework delivers it: down, the draw pass that fills, then up. */
    private static void tapCentre(ColoringImageView view) {
        tap(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void tap(ColoringImageView view, int x, int y) {
        // Event times and meta state are 0; only the action and position matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frame(view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** One draw pass of the view, as the next frame on screen: what it shows. */
    private static Bitmap frame(View view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    private static int centrePixel(ColoringImageView view) {
        // Reads the view's bitmap, not a drawn frame, so it gives the picture itself.
        return view.getBitmap().getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static TableLayout openPalette(ColoringActivity activity) {
        activity.findViewById(R.id.coloring_color_select_btn).performClick();
        // The palette lives in the latest dialog shown, the one the colour button opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.color_picker);
    }

    private static void pickColour(ColoringActivity activity, int color) {
        TableLayout palette = openPalette(activity);
        for (int r = 0; r < palette.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) palette.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                View cell = row.getChildAt(c);
                // Spacer cells are not ColorSwatch and are skipped; a swatch matches when its grid
                // position maps to the wanted colour.
                if (cell instanceof ColorSwatch && swatchColour(r, c) == color) {
                    cell.performClick();
                    return;
                }
            }
        }
        // Reached only when no swatch maps to the colour.
        throw new AssertionError("no swatch for " + Integer.toHexString(color));
    }

    /** The colour at a cell of the palette: 4 columns, odd rows right to left. */
    private static int swatchColour(int row, int column) {
        // Rows run left to right and right to left by turns: row 1, column 0 gives 4 + (3 - 0) =
        // 7, so it shows PALETTE[7].
        return PALETTE[row * 4 + (row % 2 == 0 ? column : 3 - column)];
    }

    private static boolean undoEnabled(ColoringActivity activity) {
        // Idles first so that queued work, such as a menu refresh after a fill, has run before the
        // item is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu().findItem(R.id.menu_undo).isEnabled();
    }

    private static void clickYes(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work that the click queued run before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapFillsTheTouchedRegionOnly() {
        ColoringImageView view = image(openPage(0).get());
        tapCentre(view);
        Bitmap bitmap = view.getBitmap();
        // With no colour chosen, a fill is red.
        assertEquals(Color.RED, centrePixel(view));
        // A point lower in the same region is filled too, while the corner at (2, 2) stays white.
        assertEquals(Color.RED, bitmap.getPixel(view.getWidth() / 2, view.getHeight() * 3 / 4));
        assertEquals(Color.WHITE, bitmap.getPixel(2, 2));

        // A finger that moves a little before the next frame still fills, and a redraw while it is
        // still down shows the page.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 3, 2, 0));
        frame(view);
        // The fill lands at the down position (2, 2), not where the finger moved to.
        assertEquals(Color.RED, view.getBitmap().getPixel(2, 2));
        assertEquals(Color.RED, frame(view).getPixel(2, 2));
    }

    @Test
    public void pageThatCannotBeLoadedSaysSoAndCloses() {
        ColoringRes res = new ColoringRes();
        res.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        // Id 0 names no resource, so the page cannot be loaded.
        res.setImageIds(new int[]{0});
        res.setSampleImageIds(new int[]{0});
        res.setImageNames(new String[]{"Missing"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class)
                .putExtra("imagePosition", 0).putExtra(ColoringRes.class.getSimpleName(), res);
        // Only create runs; the toast and the finish must happen there.
        ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class, intent).create().get();
        assertEquals(activity.getString(R.string.toast_msg_fail_to_load_image), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnAnOutlineOrOnTheCurrentColourChangesNothing() {
        ColoringActivity activity = openPage(0).get();
        ColoringImageView view = image(activity);
        Bitmap before = view.getBitmap();
        int y = view.getHeight() / 2;
        int x = 0;
        // Walks the middle row from the left to the first black pixel, a point on an outline.
        while (before.getPixel(x, y) != Color.BLACK) {
            x++;
        }
        tap(view, x, y);
        // assertSame: the bitmap is the same object, so nothing was filled, and nothing was put on
        // the undo stack.
        assertSame(before, view.getBitmap());
        assertFalse(undoEnabled(activity));

        tapCentre(view);
        Bitmap filled = view.getBitmap();
        tapCentre(view);
        // A second fill with the same colour leaves the same bitmap object.
        assertSame(filled, view.getBitmap());
    }

    @Test
    public void paletteChoiceSetsFillButtonAndStoredColourForTheNextPage() {
        ColoringActivity activity = openPage(0).get();
        TableLayout palette = openPalette(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TableRow first = (TableRow) palette.getChildAt(0);
        // Before any choice, only the first swatch shows its checkmark.
        assertEquals(View.VISIBLE, first.getChildAt(0).findViewById(R.id.color_picker_checkmark).getVisibility());
        assertEquals(View.GONE, first.getChildAt(1).findViewById(R.id.color_picker_checkmark).getVisibility());

        int blue = PALETTE[7];
        // PALETTE[7] is the first cell of row 1, where the order runs backwards.
        pickColour(activity, blue);
        // A choice closes the dialog, sets the button's background and stores the colour.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(blue, ((ColorDrawable) activity.findViewById(R.id.coloring_color_select_btn).getBackground()).getColor());
        assertEquals(blue, ColorPrefs.getColor(activity));
        tapCentre(image(activity));
        assertEquals(blue, centrePixel(image(activity)));

        ColoringActivity next = openPage(1).get();
        tapCentre(image(next));
        // The stored colour carries over to a page opened afterwards.
        assertEquals(blue, centrePixel(image(next)));
    }

    @Test
    public void paletteRunsInSnakeOrderWithSpacersOnTheLastRow() {
        TableLayout palette = openPalette(openPage(0).get());
        // Four rows of four cells.
        assertEquals(4, palette.getChildCount());
        // Each swatch shows its own colour.
        Drawable swatch = ((ImageView) palette.getChildAt(0).findViewById(R.id.color_picker_swatch)).getDrawable();
        Bitmap pixels = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        swatch.setBounds(0, 0, 48, 48);
        // Draws the swatch drawable into a 48 x 48 bitmap and reads its centre, so the colour is
        // checked as it is drawn.
        swatch.draw(new Canvas(pixels));
        assertEquals(PALETTE[0], pixels.getPixel(24, 24));
        TableRow second = (TableRow) palette.getChildAt(1);
        second.getChildAt(0).performClick();
        // The first cell of row 1 is PALETTE[7], as the reversed odd rows give.
        assertEquals(PALETTE[7], ColorPrefs.getColor(RuntimeEnvironment.getApplication()));
        TableRow last = (TableRow) palette.getChildAt(3);
        assertEquals(4, last.getChildCount());
        assertFalse(last.getChildAt(0) instanceof ColorSwatch);
        assertFalse(last.getChildAt(1) instanceof ColorSwatch);
        // The last row, index 3, is reversed too: its two leading cells are spacers and cell 3
        // holds PALETTE[12].
        assertTrue(last.getChildAt(3) instanceof ColorSwatch);
    }

    @Test
    public void storedWhiteFallsBackToRed() {
        // A stored white would fill a white page with white, and the test expects red in its
        // place.
        ColorPrefs.setColor(RuntimeEnvironment.getApplication(), Color.WHITE);
        ColoringImageView view = image(openPage(0).get());
        tapCentre(view);
        assertEquals(Color.RED, centrePixel(view));
    }

    @Test
    public void undoRestoresUpToFiveStepsAndIsEnabledOnlyWhileThereIsOne() {
        ColoringActivity activity = openPage(0).get();
        ColoringImageView view = image(activity);
        assertFalse(undoEnabled(activity));
        // Six fills with colours PALETTE[1] to PALETTE[6]; before each one, the picture as it then
        // stands is kept for undo.
        for (int i = 0; i < 6; i++) {
            pickColour(activity, PALETTE[i + 1]);
            tapCentre(view);
        }
        assertTrue(undoEnabled(activity));
        for (int i = 0; i < 5; i++) {
            shadowOf(activity).clickMenuItem(R.id.menu_undo);
        }
        // The sixth step pushed out the first snapshot, the white page.
        assertEquals(PALETTE[1], centrePixel(view));
        assertFalse(undoEnabled(activity));
    }

    @Test
    public void saveWritesAJpegScansItAndOffersToShare() {
        ColoringActivity activity = openPage(0).get();
        tapCentre(image(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // The first dialog asks whether to save.
        clickYes(ShadowAlertDialog.getLatestAlertDialog());

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Coloring").listFiles();
        assertEquals(1, saved.length);
        // The file name is digits only, ending in .jpg.
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        // The saved path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));

        // The next dialog offers to share, and yes sends the file as EXTRA_STREAM.
        clickYes(ShadowAlertDialog.getLatestAlertDialog());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(saved[0]), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // From here Robolectric throws ActivityNotFoundException when no activity can take an
        // intent, so sharing again shows the toast for a missing share app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickYes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.toast_msg_no_share_app), ShadowToast.getTextOfLatestToast());

        // Saved, the picture no longer counts as changed.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The media store as the device has it: one saved picture, whose id is 7. */
    public static class OneImageMediaStore extends ContentProvider {
        /**
         * Set by the test before the provider is registered; openFile serves this file for every
         * uri.
         */
        static File image;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the uri or projection, the result is one row whose _ID is "7".
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
            cursor.addRow(new Object[]{"7"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are ignored: insert returns null, and delete and update change 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryOpensTheNewestSavedPictureOrSaysThereIsNone() throws Exception {
        ColoringActivity empty = openPage(0).get();
        // With the storage state as it stands at this point and no media store registered, the
        // test expects the toast for no saved image.
        empty.findViewById(R.id.coloring_gallery_btn).performClick();
        assertEquals(empty.getString(R.string.toast_msg_no_saved_image), ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OneImageMediaStore.image = File.createTempFile("saved", ".png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new java.io.FileOutputStream(OneImageMediaStore.image));
        // Registered under the media store's authority, so the activity's media queries reach this
        // stub.
        Robolectric.setupContentProvider(OneImageMediaStore.class, MediaStore.AUTHORITY);
        ColoringActivity activity = openPage(0).get();
        ImageView gallery = activity.findViewById(R.id.coloring_gallery_btn);
        // A page opened after the provider is registered shows a thumbnail on the gallery button.
        assertNotNull(gallery.getDrawable());
        gallery.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at the content uri of the image with id 7.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), view.getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        gallery.performClick();
        // With no app to view it, the test expects the toast for a missing gallery app.
        assertEquals(activity.getString(R.string.toast_msg_there_is_no_gallery_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksOnlyWhenThereAreUnsavedChanges() {
        ColoringActivity unchanged = openPage(0).get();
        unchanged.onBackPressed();
        // An untouched page closes on back without a dialog.
        assertTrue(unchanged.isFinishing());

        ColoringActivity changed = openPage(0).get();
        tapCentre(image(changed));
        changed.onBackPressed();
        // A filled page stays open on back and shows a dialog; yes closes it.
        assertFalse(changed.isFinishing());
        clickYes(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(changed.isFinishing());

        ColoringActivity up = openPage(0).get();
        shadowOf(up).clickMenuItem(android.R.id.home);
        // The home item of the action bar closes an untouched page as well.
        assertTrue(up.isFinishing());
    }

    @Test
    public void stoppedPictureComesBackInTheNextScreen() {
        ActivityController<ColoringActivity> controller = openPage(0);
        tapCentre(image(controller.get()));
        // Stopping writes the picture to a file in the cache directory, named after the page.
        controller.pause().stop();
        File cache = new File(controller.get().getCacheDir(), "cache_Circle");
        assertTrue(cache.exists());

        ActivityController<ColoringActivity> again = openPage(0);
        assertTrue(nearRed(centrePixel(image(again.get()))));
        // The next screen on that page shows the cached picture and removes the file.
        assertFalse(cache.exists());

        // Rotated, the screen is made anew and keeps the picture.
        again.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nearRed(centrePixel(image(again.get()))));
    }

    /** Red after a trip through the JPEG cache file. */
    private static boolean nearRed(int color) {
        // JPEG is lossy, so red is checked within limits: 255, 0, 0 passes, and so does 230, 20,
        // 10.
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }
}
