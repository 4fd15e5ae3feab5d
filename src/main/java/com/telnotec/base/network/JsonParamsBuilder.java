/*
 * A JSONObject that collects request parameters and renders them as a query string. Every put
 * overload routes into addValue, which turns Lists and Java arrays into JSONArrays before storing,
 * while addInt and addDouble store the number's string form. toQueryString then walks the keys,
 * writing each scalar as key=value and each array as repeated key[]=element pairs, with every
 * value passed through CollectionUtils.encode.
 */
package com.telnotec.base.network;

import android.util.Log;

import com.telnotec.base.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParamsBuilder extends JSONObject {

    private static final String TAG = JsonParamsBuilder.class.getSimpleName();

    private JSONArray toJsonArray(Object obj) {
        JSONArray array = new JSONArray();
        // Only called with array objects. The component type picks the branch: reference arrays
        // are copied element by element, boolean, double, int and long use their own casts, and
        // any other primitive array, such as byte[] or float[], yields an empty JSONArray.
        Class clazz = obj.getClass().getComponentType();

        if (clazz.isPrimitive() == false) {
            for (Object object : (Object[]) obj) {
                array.put(object);
            }
        } else {
            if (boolean.class.isAssignableFrom(clazz)) {
                for (boolean element : (boolean[]) obj) {
                    array.put(element);
                }
            } else if (double.class.isAssignableFrom(clazz)) {
                // JSONArray.put(double) rejects NaN and infinities with a JSONException. The try
                // wraps the whole loop, so {1.0, NaN, 2.0} keeps only 1.0 and logs the error.
                try {
                    for (double element : (double[]) obj) {
                        array.put(element);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "putPrimitiveDoubleArray", e);
                }
            } else if (int.class.isAssignableFrom(clazz)) {
                for (int elementInt : (int[]) obj) {
                    array.put(elementInt);
                }
            } else if (long.class.isAssignableFrom(clazz)) {
                for (long element : (long[]) obj) {
                    array.put(element);
                }
            }
        }


        return array;
    }

    private JSONArray listToJsonArray(List<?> list) {
        JSONArray array = new JSONArray();

        for (Object object : list) {
            array.put(object);
        }

        return array;
    }

    private void appendArrayParam(StringBuilder builder, String key, Object obj, String keyValueSeparator, String nextPairSeparator) {
        JSONArray array = (JSONArray) obj;
        // Array entries share one key with [] appended, so key ids holding [1,2] writes
        // ids[]=1&ids[]=2&.
        String newKey = key + "[]";

        for (int i = 0; i < array.length(); i++) {
            try {
                appendParam(builder, newKey, array.getString(i), keyValueSeparator, nextPairSeparator);
            } catch (Exception e) {
                Log.e(TAG, "addArrayKeyValue", e);
            }
        }
    }

    private void appendParam(StringBuilder builder, String key, Object value, String keyValueSeparator, String nextPairSeparator) {
        // The value's toString is encoded, but the key is written as given.
        value = CollectionUtils.encode(value.toString());
        builder.append(key).append(keyValueSeparator).append(value).append(nextPairSeparator);
    }

    public JsonParamsBuilder addDouble(String key, double value) {
        return this.addValue(key, String.valueOf(value));
    }

    public JsonParamsBuilder addInt(String key, int value) {
        return addValue(key, String.valueOf(value));
    }

    public JsonParamsBuilder addValue(String key, Object value) {
        // A null value stores nothing and leaves any earlier value under the key in place.
        if (value != null) {
            if (value instanceof List) {
                value = listToJsonArray((List<?>) value);
            } else if (value.getClass().isArray()) {
                value = toJsonArray(value);
            }
            try {
                // super.put reaches JSONObject's own method. The put(String, Object) override
                // below calls addValue, so calling put here would recurse without end.
                super.put(key, value);
            } catch (Exception e) {
                Log.e(TAG, "put", e);
            }
        }

        return this;
    }


    public String toQueryString() {
        Iterator<String> keys = keys();

        // With no parameters the result is an empty string rather than a lone ?.
        if (keys.hasNext() == false) {
            return "";
        }

        String keyValueSeparator = "=";
        String nextPairSeparator = "&";

        StringBuilder builder = new StringBuilder();
        builder.append("?");

        // Every pair ends with &, so a=1 and b=2 render as ?a=1&b=2& with the trailing separator
        // kept. Key order is whatever keys() yields.
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object obj = get(key);
                if (obj instanceof JSONArray) {
                    appendArrayParam(builder, key, obj, keyValueSeparator, nextPairSeparator);
                    continue;
                }
                appendParam(builder, key, obj, keyValueSeparator, nextPairSeparator);
            } catch (Exception e) {
                Log.e(TAG, "getGETParam", e);
            }
        }

        return builder.toString();
    }

    @Override
    public JSONObject put(String name, double value) {
        // These overrides return this builder, so put calls chain like the add methods. Numbers
        // are stored as strings, so put("x", 3.0) holds "3.0".
        return addDouble(name, value);
    }

    @Override
    public JSONObject put(String name, int value) {
        return addInt(name, value);
    }

    @Override
    public JSONObject put(String name, Object value) {
        return addValue(name, value);
    }
}
