/*
 * Robolectric tests of the home screen and of the built-in set's picker. openBuiltInSet taps the
 * home entry and builds ImageSelectActivity from the intent MainActivity actually started, so
 * picker tests run on the real extras. The tests check the home entries and ad view, one button
 * per installed stored set rebuilt on package broadcasts, the twelve built-in pages, the
 * two-column grid and its tap, the help dialog's don't-show-again choice, and sharing with its
 * no-app toast.
 */
package com.telnotec.coloring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.telnotec.base.AppResources;
import com.telnotec.base.util.DialogPrefs;
import com.telnotec.coloring.ColoringApplication;
import com.telnotec.coloring.ColoringRes;
import com.telnotec.coloring.InstalledSet;
import com.telnotec.coloring.ListServer;
import com.telnotec.coloring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the built-in set as a user does: home, then the built-in entry. */
    static ImageSelectActivity openBuiltInSet() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.menu_default_image).performClick();
        // The captured intent is passed so the picker gets the ColoringRes extra that MainActivity
        // put, not an empty launch.
        return Robolectric.buildActivity(ImageSelectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startShowsHomeWithBothEntriesAndTheAdView() {
        // The application object must be the one ColoringApplication hands out before any activity
        // starts.
        assertSame(RuntimeEnvironment.getApplication(), ColoringApplication.getInstance());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(main.getString(R.string.menu_default_image),
                ((TextView) main.findViewById(R.id.menu_default_image)).getText().toString());
        assertEquals(main.getString(R.string.menu_ext_res_image),
                ((TextView) main.findViewById(R.id.menu_ext_res_image)).getText().toString());
        assertNotNull(main.findViewById(R.id.adview));
    }

    @Test
    public void homeHasAButtonPerInstalledStoredSetRebuiltOnPackageChanges() throws Exception {
        DialogPrefs.putString(RuntimeEnvironment.getApplication(), "restResult", ListServer.stubList());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ViewGroup buttons = main.findViewById(R.id.main_btn_container);
        // The stored list has sets, but none is installed, so no button is made.
        assertEquals(0, buttons.getChildCount());

        InstalledSet.install();
        main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + InstalledSet.PACKAGE)));
        // Running the looper delivers the broadcast; the container then holds one button for the
        // newly installed set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, buttons.getChildCount());
        Button button = (Button) buttons.getChildAt(0);
        // The button is labelled with the set's name from the stored list.
        assertEquals("Animal pictures", button.getText().toString());

        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(InstalledSet.PACKAGE,
                ((ColoringRes) intent.getParcelableExtra(ColoringRes.class.getSimpleName())).getPackageName());
    }

    @Test
    public void builtInEntryOpensTheTwelveBuiltInPages() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.menu_default_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), intent.getComponent().getClassName());
        ColoringRes res = intent.getParcelableExtra(ColoringRes.class.getSimpleName());
        // Names and sample ids both count twelve; the loop then checks that each index from 0 to
        // 11 yields both drawables.
        assertEquals(12, res.getImageNames().length);
        assertEquals(12, res.getSampleImageIds().length);
        for (int i = 0; i < 12; i++) {
            assertNotNull(res.getColoringDrawable(main, i));
            assertNotNull(res.getColoringSampleDrawable(main, i));
        }
    }

    @Test
    public void gridShowsSamplesInTwoColumnsAndATapOpensThatPage() {
        ImageSelectActivity select = openBuiltInSet();
        GridView grid = select.findViewById(R.id.grid);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped position 3 is passed as "imagePosition"; the -1 default would show the extra
        // was missing.
        assertEquals(3, intent.getIntExtra("imagePosition", -1));
    }

    @Test
    public void helpDialogStaysAwayOnlyOnceClosedWithDontShowAgain() {
        // Opening the picker shows the help dialog until it is closed with the box ticked.
        openBuiltInSet();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(AppResources.Ids.dialog_checkbox_close_btn).performClick();
        // Closing without ticking hides it only for now; the next open shows it again.
        assertFalse(help.isShowing());

        openBuiltInSet();
        help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        ((CheckBox) help.findViewById(AppResources.Ids.dialog_checkbox_checkbox)).setChecked(true);
        help.findViewById(AppResources.Ids.dialog_checkbox_close_btn).performClick();

        // Reset so a dialog from the earlier opens cannot satisfy the null check.
        ShadowDialog.reset();
        openBuiltInSet();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recommendSharesTheAppOrSaysNoAppCanShare() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The recommend menu item sends share_msg as plain ACTION_SEND text.
        shadowOf(main).clickMenuItem(R.id.menu_recommend);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));

        // The picker offers the same recommend item with the same text.
        ImageSelectActivity select = openBuiltInSet();
        shadowOf(select).clickMenuItem(R.id.menu_recommend);
        assertEquals(select.getString(R.string.share_msg),
                shadowOf(select).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, no app resolves the share intent, so the home screen shows
        // the no-share toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.menu_recommend);
        assertEquals(main.getString(R.string.toast_msg_no_share_app), ShadowToast.getTextOfLatestToast());
    }
}
