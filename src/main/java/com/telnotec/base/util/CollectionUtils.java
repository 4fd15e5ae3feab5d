package com.telnotec.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A null text becomes "", any other is trimmed.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * URL-encodes a query-string value as UTF-8, so "a b&c" becomes "a+b%26c".
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
