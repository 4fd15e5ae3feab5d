/*
 * Robolectric tests of the external set list screen, each run against its own ListServer that is
 * started before and stopped after every test. openSetList creates the activity and blocks until
 * the fetch ends in rows or a toast. The item, title and click helpers then read or tap rows by
 * position. The tests cover row colours for installed and missing sets, the release dialog, the
 * intents a tap starts, falling back to the list stored under "restResult", reloading on a package
 * broadcast, and set names picked by the default locale.
 */
package com.telnotec.coloring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotec.base.network.JsonObjectWrapper;
import com.telnotec.base.util.DialogPrefs;
import com.telnotec.coloring.ColoringRes;
import com.telnotec.coloring.InstalledSet;
import com.telnotec.coloring.ListServer;
import com.telnotec.coloring.R;
import com.telnotec.coloring.utils.ColoringResLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExtResSelectActivityTest {

    /**
     * Package of the stub list's second set, which stays uninstalled unless a test installs it;
     * used for the expected store URI and for the broken-package case.
     */
    private static final String MISSING = "com.telnotec.coloring.vehicles";

    /**
     * JUnit runs stopServer after every test, passed or failed, so each test starts from a new
     * server.
     */
    private ListServer server;

    @Before
    public void startServer() throws Exception {
        server = new ListServer();
        // Default path for a good reply; the fallback test repoints the server to other paths
        // mid-test.
        server.serveListAt("/listv2.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the set list and waits, up to 10 s, for the fetch to end in a list or a toast. */
    private static ExtResSelectActivity openSetList() {
        ExtResSelectActivity activity = Robolectric.setupActivity(ExtResSelectActivity.class);
        ListView list = activity.findViewById(R.id.listview);
        // The condition accepts either outcome, so a failed fetch that only toasts still ends the
        // wait instead of running to the limit.
        ListServer.awaitReply(() -> list.getAdapter().getCount() > 0 || ShadowToast.getLatestToast() != null);
        return activity;
    }

    private static View item(ExtResSelectActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        // Passing a null convertView makes the adapter build a fresh row, so assertions see what
        // it binds now rather than a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static TextView title(ExtResSelectActivity activity, int position) {
        return item(activity, position).findViewById(R.id.ext_coloring_res_list_item_title);
    }

    private static void click(ExtResSelectActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        // The position doubles as the row id; the view is null because only the position reaches
        // the click listener here.
        list.performItemClick(null, position, position);
    }

    @Test
    public void fetchedListShowsInstalledAndMissingSetsAndOpensThem() {
        // Installed before opening, so the first render already treats row 0 as installed.
        InstalledSet.install();
        ExtResSelectActivity activity = openSetList();
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());

        assertEquals("Animal pictures", title(activity, 0).getText().toString());
        // Installed sets are drawn in black with an image; the uninstalled one in row 1 is drawn
        // gray.
        assertEquals(Color.BLACK, title(activity, 0).getCurrentTextColor());
        assertNotNull(((ImageView) item(activity, 0).findViewById(R.id.ext_coloring_res_list_item_image)).getDrawable());
        assertEquals("Vehicles", title(activity, 1).getText().toString());
        assertEquals(Color.GRAY, title(activity, 1).getCurrentTextColor());

        // The first fetch of this list raises a dialog announcing Vehicles with a download button.
        AlertDialog released = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_msg_new_res_released, "Vehicles"),
                shadowOf(released).getMessage().toString());
        assertEquals(activity.getString(R.string.dialog_download),
                released.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        click(activity, 0);
        Intent pages = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(InstalledSet.PACKAGE,
                ((ColoringRes) pages.getParcelableExtra(ColoringRes.class.getSimpleName())).getPackageName());

        click(activity, 1);
        // Tapping an uninstalled set opens its store page through a market URI built from its
        // package name.
        assertEquals(Uri.parse("market://details?id=" + MISSING), shadowOf(activity).getNextStartedActivity().getData());
        // With activity checking on, an intent no activity resolves is refused, so the second tap
        // on row 1 takes the no-store toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(activity, 1);
        assertEquals(activity.getString(R.string.toast_msg_no_google_play_store_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameListVersionShowsNoReleaseDialog() {
        openSetList();
        // Cleared so that only a dialog raised by the second open can be seen.
        ShadowAlertDialog.reset();
        openSetList();
        // The second fetch serves the same list version, so no release dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedOrListlessFetchShowsErrorAndTheStoredList() throws Exception {
        // Seeds the stored list so the fallback has two sets to show.
        DialogPrefs.putString(RuntimeEnvironment.getApplication(), "restResult", ListServer.stubList());
        String error = RuntimeEnvironment.getApplication().getString(R.string.toast_msg_fail_to_load_packagename);

        // This path is expected to make the fetch fail.
        server.serveListAt("/gone.json");
        ExtResSelectActivity failed = openSetList();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((ListView) failed.findViewById(R.id.listview)).getAdapter().getCount());

        ShadowToast.reset();
        // A reply with a version but no "list" array must also count as a failure.
        server.bodies.put("/nolist.json", "{\"version\": 9}");
        server.serveListAt("/nolist.json");
        ExtResSelectActivity listless = openSetList();
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals("Vehicles", title(listless, 1).getText().toString());
        // The stored version reads -1, not the reply's 9, so a listless reply is not recorded.
        assertEquals(-1, DialogPrefs.getInt(listless, "version"));
    }

    @Test
    public void packageChangeReloadsTheList() {
        ExtResSelectActivity activity = openSetList();
        // Nothing is installed yet, so row 0 starts gray.
        assertEquals(Color.GRAY, title(activity, 0).getCurrentTextColor());
        InstalledSet.install();
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + InstalledSet.PACKAGE)));
        // Running the main looper delivers the broadcast, and the list reloads with row 0 now
        // installed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.BLACK, title(activity, 0).getCurrentTextColor());
    }

    @Test
    public void setNamesFollowTheDeviceLanguageAndBrokenSetsAreSkipped() throws Exception {
        // Set before the activity opens so the fetched names resolve in Japanese, in the row and
        // in the dialog alike.
        Locale.setDefault(Locale.JAPANESE);
        ExtResSelectActivity fetched = openSetList();
        assertEquals("のりもの", title(fetched, 1).getText().toString());
        assertEquals(fetched.getString(R.string.dialog_msg_new_res_released, "のりもの"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Each language maps to its expected name; French has none of its own and gets "Vehicles".
        String[][] expected = {{"ko", "탈것"}, {"zh", "交通工具"}, {"fr", "Vehicles"}};
        for (String[] pair : expected) {
            Locale.setDefault(new Locale(pair[0]));
            // Parses the stub list directly, without the activity, after each locale change.
            List<ColoringRes> sets = ColoringResLoader.parseResults(
                    JsonObjectWrapper.parse(ListServer.stubList()).getArray("list"));
            assertEquals(pair[1], sets.get(1).getAppName());
        }
        Locale.setDefault(Locale.US);

        // An installed package whose resources lack the set's arrays fails to load.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = MISSING;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        List<ColoringRes> sets = ColoringResLoader.parseResults(
                JsonObjectWrapper.parse(ListServer.stubList()).getArray("list"));
        // Uninstalled, the vehicles set was kept above; installed without the set's arrays, it is
        // dropped, leaving only the animals set.
        assertEquals(1, sets.size());
        assertTrue(sets.get(0).getPackageName().endsWith("animals"));
    }
}
