package com.telnotec.coloring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The resources of another installed colouring set, the first one of the stub list: its name and
 * one page, whose pictures are this app's circle.
 */
public class InstalledSet extends Resources {

    public static final String PACKAGE = "com.telnotec.coloring.animals";

    private InstalledSet(Resources app) {
        super(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration());
    }

    /** Installs the set, as the device would once it is downloaded. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowPackageManager.resources.put(PACKAGE, new InstalledSet(app.getResources()));
    }

    @Override
    public int getIdentifier(String name, String type, String packageName) {
        switch (name) {
            case "app_name": return 1;
            case "coloring_image_name": return 2;
            case "coloring_sample_image_name": return 3;
            case "coloring_image_names": return 4;
            default: return super.getIdentifier(name, type, RuntimeEnvironment.getApplication().getPackageName());
        }
    }

    @Override
    public String getString(int id) {
        return id == 1 ? "Animal pictures" : super.getString(id);
    }

    @Override
    public String[] getStringArray(int id) {
        switch (id) {
            case 2: return new String[]{"page_circle"};
            case 3: return new String[]{"sample_circle"};
            case 4: return new String[]{"Lion"};
            default: return super.getStringArray(id);
        }
    }
}
