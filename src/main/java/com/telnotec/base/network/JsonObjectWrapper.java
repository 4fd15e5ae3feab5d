/*
 * Wraps an org.json JSONObject with lookups that log and return a default instead of throwing.
 * parse builds a wrapper from text and returns null when the text cannot be parsed, and getArray
 * hands nested arrays back as JsonArrayWrapper instances.
 */
package com.telnotec.base.network;

import android.text.TextUtils;
import android.util.Log;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonObjectWrapper {

    private static final String TAG = JsonObjectWrapper.class.getSimpleName();

    private JSONObject json;

    private JsonObjectWrapper() {
        json = new JSONObject();
    }

    private JsonObjectWrapper(JSONObject json) {
        this.json = json;
    }

    public static JsonObjectWrapper parse(String jsonStr) {
        JsonObjectWrapper ret = null;

        try {
            JSONObject json = new JSONObject(jsonStr);
            ret = new JsonObjectWrapper(json);
        } catch (Exception e) {
            Log.w(TAG, "JSONObject2 constructor", e);
        }

        return ret;
    }

    public static JsonObjectWrapper wrap(JSONObject jsonObject) {
        Assert.assertNotNull(jsonObject);

        return new JsonObjectWrapper(jsonObject);
    }

    /**
     * A null or empty key makes getString and getArray throw junit's AssertionFailedError. getInt
     * skips this check.
     */
    private static void assertNotEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            Assert.fail();
        }
    }

    public String getString(String key) {
        assertNotEmpty(key);

        String ret = null;

        // A missing key returns null without logging. Only a present value that cannot be read as
        // a string is logged.
        if (json.has(key)) {
            try {
                ret = json.getString(key);
            } catch (Exception e) {
                Log.w(TAG, "getString", e);
            }
        }

        return ret;
    }

    public JsonArrayWrapper getArray(String key) {
        assertNotEmpty(key);

        JsonArrayWrapper ret = null;

        if (json.has(key)) {
            try {
                JSONArray array = json.getJSONArray(key);
                ret = JsonArrayWrapper.wrap(array);
            } catch (Exception e) {
                Log.w(TAG, "getJSONArray", e);
            }
        }

        return ret;
    }

    public int getInt(String key) {
        // Missing keys and non-numeric values both land in the catch and yield 0, so a stored 0
        // and an absent key look the same. For {"n":"x"}, getInt("n") returns 0.
        int ret = 0;

        try {
            ret = json.getInt(key);
        } catch (Exception e) {
            Log.w(TAG, "getInt", e);
        }

        return ret;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
