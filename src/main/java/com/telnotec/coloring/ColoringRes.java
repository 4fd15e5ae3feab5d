/*
 * Describes one package of coloring pictures: its package name, app name, and parallel arrays of
 * coloring drawable ids, sample drawable ids and display names, and carries them between
 * activities as a Parcelable. createFromPackage fills the fields by looking up named string-array
 * and string resources inside the other package's Resources. The drawable getters later reopen
 * that package's Resources through the PackageManager and load one image by index. The three
 * arrays share one index: the parcel form writes a single count and sizes all three arrays from
 * it.
 */
package com.telnotec.coloring;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ColoringRes implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ColoringRes> CREATOR = new Parcelable.Creator<ColoringRes>() {
        @Override
        public ColoringRes createFromParcel(Parcel source) {
            return new ColoringRes(source);
        }

        @Override
        public ColoringRes[] newArray(int size) {
            return new ColoringRes[size];
        }
    };
    private static final String TAG = ColoringRes.class.getSimpleName();
    int[] imageIds;
    int[] sampleImageIds;
    String[] imageNames;
    String packageName;
    String appName;
    String extraInfo;

    public ColoringRes() {
        super();
    }

    /**
     * The read order must match writeToParcel exactly: package name, app name, one count, then the
     * three arrays. The arrays are allocated to that count first because readIntArray and
     * readStringArray fill an array that already exists instead of returning a new one.
     */
    protected ColoringRes(Parcel source) {
        packageName = source.readString();
        appName = source.readString();

        int length = source.readInt();
        imageIds = new int[length];
        sampleImageIds = new int[length];
        imageNames = new String[length];

        source.readIntArray(imageIds);
        source.readIntArray(sampleImageIds);
        source.readStringArray(imageNames);
    }

    /**
     * res must be the Resources of packageName, since every lookup passes packageName to
     * getIdentifier. A resource name that is absent yields id 0, and getString or getStringArray
     * with id 0 throws Resources.NotFoundException, which reaches the caller.
     */
    public static ColoringRes createFromPackage(String packageName, Resources res) {
        ColoringRes coloringRes = new ColoringRes();
        coloringRes.setPackageName(packageName);
        coloringRes.setAppName(loadAppName(packageName, res));
        coloringRes.setImageIds(loadColoringImageIds(packageName, res));
        coloringRes.setSampleImageIds(loadSampleImageIds(packageName, res));
        coloringRes.setImageNames(loadImageNames(packageName, res));
        return coloringRes;
    }

    /**
     * type names a string-array whose items are drawable resource names, and each name is turned
     * into a drawable id in the same package. For example, an array of "cat" and "dog" gives the
     * ids of drawable/cat and drawable/dog, with 0 for any name that has no drawable.
     */
    private static int[] loadResIds(String type, String packageName, Resources res) {
        String[] imageResNames = res.getStringArray(res.getIdentifier(type, "array", packageName));
        int length = imageResNames.length;
        int[] ids = new int[length];
        for (int i = 0; i < length; i++) {
            ids[i] = res.getIdentifier(imageResNames[i], "drawable", packageName);
        }
        return ids;
    }

    private static String[] loadImageNames(String packageName, Resources res) {
        return res.getStringArray(res.getIdentifier("coloring_image_names", "array", packageName));
    }

    private static String loadAppName(String packageName, Resources res) {
        return res.getString(res.getIdentifier("app_name", "string", packageName));
    }

    private static int[] loadColoringImageIds(String packageName, Resources res) {
        return loadResIds("coloring_image_name", packageName, res);
    }

    private static int[] loadSampleImageIds(String packageName, Resources res) {
        return loadResIds("coloring_sample_image_name", packageName, res);
    }

    /**
     * Returns null when no image names are loaded or when loading fails. Every exception is logged
     * and swallowed, including NameNotFoundException for a package that is not installed and an
     * index outside imageIds.
     */
    public Drawable getColoringDrawable(Context context, int imageIdx) {
        Drawable drawable = null;
        if (hasImageNames()) {
            try {
                drawable = context.getPackageManager().getResourcesForApplication(packageName)
                        .getDrawable(imageIds[imageIdx]);
            } catch (Exception e) {
                Log.e(TAG, "getColoringDrawable", e);
            }
        }
        return drawable;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setImageIds(int[] imageIds) {
        this.imageIds = imageIds;
    }

    public void setImageNames(String[] imageNames) {
        this.imageNames = imageNames;
    }

    /**
     * Works like getColoringDrawable but indexes sampleImageIds; the list screen shows index 0 as
     * a thumbnail and the coloring screen puts one in its action bar.
     */
    public Drawable getColoringSampleDrawable(Context context, int imageIdx) {
        Drawable drawable = null;
        if (hasImageNames()) {
            try {
                drawable = context.getPackageManager().getResourcesForApplication(packageName)
                        .getDrawable(sampleImageIds[imageIdx]);
            } catch (Exception e) {
                Log.e(TAG, "getColoringSampleDrawable", e);
            }
        }
        return drawable;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSampleImageIds(int[] sampleImageIds) {
        this.sampleImageIds = sampleImageIds;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String[] getImageNames() {
        return imageNames;
    }

    public int[] getSampleImageIds() {
        return sampleImageIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null or empty array both count as no images. Callers use this to choose between opening
     * the pictures and sending the user to the Play Store.
     */
    public boolean hasImageNames() {
        return imageNames != null && imageNames.length != 0;
    }

    /**
     * imageIds must be non-null here, because its length is written as the single count that the
     * Parcel constructor uses to size all three arrays.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeInt(imageIds.length);

        dest.writeIntArray(imageIds);
        dest.writeIntArray(sampleImageIds);
        dest.writeStringArray(imageNames);
    }
}
