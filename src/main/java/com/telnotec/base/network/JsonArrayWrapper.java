/*
 * Wraps an org.json JSONArray so callers get null instead of exceptions. Out-of-range or
 * non-object elements come back as null, the latter after a logged warning, and toString joins the
 * elements using each one's own toString.
 */
package com.telnotec.base.network;

import android.util.Log;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayWrapper {

    private static final String TAG = JsonArrayWrapper.class.getSimpleName();

    private JSONArray array;

    private JsonArrayWrapper() {
        array = new JSONArray();
    }

    private JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    public static JsonArrayWrapper wrap(JSONArray jsonArray) {
        // A null array fails here with junit's AssertionFailedError instead of producing a wrapper
        // that would fail on first use.
        Assert.assertNotNull(jsonArray);

        return new JsonArrayWrapper(jsonArray);
    }

    public int length() {
        return array.length();
    }

    public JsonObjectWrapper getObject(int index) {
        JsonObjectWrapper ret = null;

        if (index < 0 || index >= array.length()) {
            return null;
        }

        try {
            JSONObject object = array.getJSONObject(index);
            ret = JsonObjectWrapper.wrap(object);
        } catch (Exception e) {
            Log.w(TAG, "getJSONObject", e);
        }

        return ret;
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append("[");
        for (int i = 0; i < array.length(); i++) {
            try {
                // Each element's own toString is used, so a string element appears without quotes:
                // elements 1 and "a" give [1,a]. An element that cannot be read is skipped.
                strBuilder.append(array.get(i).toString()).append(",");
            } catch (JSONException e) {
                Log.w(TAG, "toString", e);
            }
        }

        // Drops the final comma, so [1,2, becomes [1,2]. For an empty array the last char is [ and
        // nothing is removed, giving [].
        if (strBuilder.charAt(strBuilder.length() - 1) == ',') {
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }

        strBuilder.append("]");

        return strBuilder.toString();
    }
}
