/*
 * Null-tolerant helpers that read values from org.json objects and fall back to caller-given
 * defaults.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import androidx.annotation.Nullable;

import java.util.Iterator;

import org.json.JSONObject;

public class JSONUtil {
    public interface JSONIterator {
        void onEntry(String key, JSONObject jsonObject);
    }

    /**
     * Calls itor only for entries whose value is a JSONObject, in the order keys() yields them.
     * Null or empty input makes no calls.
     */
    public static void iteratorJSON(@Nullable JSONObject jsonObject, JSONIterator itor) {
        if (null != jsonObject && jsonObject.length() > 0) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                final String key = it.next();
                JSONObject val = jsonObject.optJSONObject(key);
                if (null != val) {
                    itor.onEntry(key, val);
                }
            }
        }
    }

    public static boolean optBoolean(JSONObject json, String name,  boolean fallback) {
        if (null == json || !json.has(name))
            return fallback;

        // A present key yields true only for "1" or "true" in any case, so "false", "0" or "yes"
        // give false, not fallback.
        return "1".equals(json.optString(name)) || "true".equalsIgnoreCase(json.optString(name));
    }

    public static String optString(JSONObject json, String name, String fallback) {
        if (null == json || !json.has(name))
            return fallback;
        final String val = json.optString(name);
        // A JSON null reads back as the text "null", so both it and the literal string "null" in
        // any case give fallback.
        return !"null".equalsIgnoreCase(val) ? val : fallback;
    }
}
