/*
 * Turns a JSON list of coloring packages into ColoringRes entries. Cached text from preferences or
 * an already parsed array goes through parseResults, which first reads each entry's package name,
 * extra id and localized name, then asks the PackageManager for each package's resources.
 * Installed packages are built from those resources; missing ones become placeholders holding only
 * the JSON data.
 */
package com.telnotec.coloring.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.telnotec.base.network.JsonArrayWrapper;
import com.telnotec.base.network.JsonObjectWrapper;
import com.telnotec.base.util.CollectionUtils;
import com.telnotec.base.util.DialogPrefs;
import com.telnotec.base.util.ListUtils;
import com.telnotec.coloring.ColoringApplication;
import com.telnotec.coloring.ColoringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ColoringResLoader {

    @SuppressWarnings("unused")
    private static final String TAG = ColoringResLoader.class.getSimpleName();

    private ColoringResLoader() {
    }

    /**
     * Maps the device language to a JSON key: Korean to "kr", Japanese to "jp", Chinese to "cn",
     * and any other language to "en".
     */
    private static String pickLocalizedName(JsonObjectWrapper object, String language) {
        ListUtils.checkNotNull(object, language);
        if (Locale.KOREAN.getLanguage().equals(language)) {
            return object.getString("kr");
        } else if (Locale.JAPANESE.getLanguage().equals(language)) {
            return object.getString("jp");
        } else if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(language)) {
            return object.getString("cn");
        } else if (Locale.TRADITIONAL_CHINESE.getLanguage().equals(language)) {
            return object.getString("cn");
        }
        return object.getString("en");
    }

    /**
     * Returns null, not an empty list, when nothing is cached; otherwise parses the "list" array
     * of the stored text.
     */
    public static List<ColoringRes> loadCachedResults(Context context) {
        ListUtils.checkNotNull(context);
        String cache = DialogPrefs.getString(context, "restResult");
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        JsonObjectWrapper parsed = JsonObjectWrapper.parse(cache);
        JsonArrayWrapper list = parsed.getArray("list");
        return parseResults(list);
    }

    public static List<ColoringRes> parseResults(JsonArrayWrapper results) {
        ListUtils.checkNotNull(results);
        List<ColoringRes> output = new ArrayList<ColoringRes>();
        List<String> pkgNameList = new ArrayList<String>();
        List<String> appNameList = new ArrayList<String>();
        List<String> extraInfoList = new ArrayList<String>();
        String language = Locale.getDefault().getLanguage();
        JsonObjectWrapper object = null;
        // Fills three parallel lists so that index i in each refers to the same JSON entry.
        for (int i = 0; i < results.length(); i++) {
            object = results.getObject(i);
            pkgNameList.add(object.getString("packageName"));
            extraInfoList.add(object.getString("skt_pid"));
            appNameList.add(pickLocalizedName(object, language));
        }
        PackageManager pm = ColoringApplication.getInstance().getPackageManager();
        for (int i = 0; i < pkgNameList.size(); i++) {
            String pkgName = pkgNameList.get(i);
            try {
                Resources app = pm.getResourcesForApplication(pkgName);
                output.add(ColoringRes.createFromPackage(pkgName, app));
            } catch (PackageManager.NameNotFoundException e) {
                ColoringRes failed = new ColoringRes();
                failed.setPackageName(pkgName);
                failed.setExtraInfo(extraInfoList.get(i));
                failed.setAppName(CollectionUtils.normalize(appNameList.get(i)));
                output.add(failed);
            } catch (Exception e) {
                // entries that fail to load are skipped
            }
        }
        return output;
    }
}
