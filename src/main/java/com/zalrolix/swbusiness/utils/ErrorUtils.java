/*
 * Pulls the title string out of a JSON error body for display.
 */
package com.zalrolix.swbusiness.utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorUtils {

    /**
     * json must not be null. Input that is not a JSON object, or has no string under title, is
     * logged and yields empty text.
     */
    public static String parseErrorTitle(String json) {
        try {
            return new JSONObject(json.trim()).getString("title");
        } catch (JSONException e) {
            Log.e("ErrorUtils", "parseErrorTitle " + e.getMessage());
            return "";
        }
    }
}
