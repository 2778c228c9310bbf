/*
 * Prepares events for Firebase Analytics. sendFirebaseEvent cleans the event name and each kept
 * bundle key with toTrackingKey. It breaks string values longer than 100 characters into numbered
 * pieces with splitIntoChunks, then logs the rebuilt bundle. DimensionValue is a separate
 * three-value enum whose toString gives a display label. The helpers are static and keep no state
 * between calls.
 */
package com.zalrolix.fp.commonbusiness.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class FirebaseTrackingHelper {





    public enum DimensionValue{
        FirstLaunch(0),
        New(1),
        Returning(2);
        /**
         * Each constant holds its own copy of this array, and toString picks the entry at its
         * index: FirstLaunch (0) prints "1st Launch" and Returning (2) prints "Returning". A new
         * constant needs a matching label at its index, or toString throws
         * ArrayIndexOutOfBoundsException.
         */
        public final String[] labels = {"1st Launch", "New", "Returning"};
        public final int index;
        DimensionValue(int index){
            this.index = index;
        }

        @Override
        public final String toString() {
            return labels[index];
        }
    }

    // Turns text into a key Firebase accepts: word characters only, starting with a letter, at most 40 long.
    public static String toTrackingKey(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Each run of non-word characters becomes one underscore, then leading characters that
            // are not ASCII letters are stripped. For example, "  2nd-step!" becomes "_2nd_step_"
            // and then "nd_step_".
            text = text.replaceAll("[\\W]+", "_");
            text = text.replaceFirst("^[^a-zA-Z]+", "");
            // A result of 41 or more characters is cut to its first 39, while exactly 40 is kept.
            // Text that strips down to nothing, such as "123", comes back empty.
            return !TextUtils.isEmpty(text) && text.length() > 40 ? text.substring(0, 39) : text;
        } else {
            // Null and empty input both return an empty string rather than null.
            return "";
        }
    }

    // Splits a long value into 100-character pieces stored under key_0, key_1, ...
    public static HashMap splitIntoChunks(CharSequence value, String key) {
        HashMap out = new HashMap();
        if (!TextUtils.isEmpty(value)) {
            final int itemSize = 100;
            if (value.length() > itemSize) {
                // count is length / 100 and the loop runs count + 1 times. For 250 characters,
                // count is 2, giving key_0 [0,100), key_1 [100,200) and key_2 [200,250). At an
                // exact multiple such as 200, the last piece key_2 is empty.
                int count = value.length() / itemSize;
                for (int i = 0; i <= count; i++) {
                    String chunkKey = String.format(Locale.getDefault(), "%s_%d", key, i);
                    out.put(chunkKey, value.subSequence(i * itemSize, Math.min((i + 1) * itemSize, value.length())));
                }
            }
            else
            {
                // A value of 100 characters or fewer keeps its key unchanged, with no suffix.
                out.put(key, value);
            }
        }
        else
            out.put(key, "");

        return out;
    }


    @SuppressLint("MissingPermission")
    public static void sendFirebaseEvent(Context context, String eventName, Bundle params) {
        if (params == null) {
            // A null bundle is replaced, so the event still logs with only the category parameter.
            params = new Bundle();
        }
        eventName = toTrackingKey(eventName);
        // The cleaned event name is stored before the loop, so it is cleaned and chunked like any
        // other string value.
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, eventName);
        Object value;
        Set<String> keys = params.keySet();
        if (keys != null && !keys.isEmpty()) {
            // Iterating over a copy lets the loop remove and add bundle keys without disturbing
            // the iteration. Keys added during the loop are not visited again.
            HashSet<String> clone = new HashSet<>(keys);
            for (String key : clone) {
                value = params.get(key);
                if (value == null) {
                    // Null values are dropped rather than stored under a cleaned key.
                    params.remove(key);
                } else if (value instanceof String) {
                    // Each branch removes the value under its original key and puts it back under
                    // the cleaned key. If two keys clean to the same text, whichever the HashSet
                    // order reaches last wins.
                    params.remove(key);
                    key = toTrackingKey(key);
                    HashMap chunks = splitIntoChunks((CharSequence) value, key);
                    if (!chunks.isEmpty()) {
                        for (Object o : chunks.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            // Empty pieces are skipped here, so an empty string value is dropped
                            // entirely, as is the empty last piece of a 200-character string.
                            if (TextUtils.isEmpty((CharSequence) entry.getValue())) continue;
                            params.putString((String) entry.getKey(), ((CharSequence) entry.getValue()).toString());
                        }
                    }
                } else if (value instanceof CharSequence) {
                    params.remove(key);
                    key = toTrackingKey(key);
                    HashMap chunks = splitIntoChunks((CharSequence) value, key);
                    if (!chunks.isEmpty()) {
                        for (Object o : chunks.entrySet()) {
                            Map.Entry entry = (Map.Entry) o;
                            // Unlike the String branch, empty pieces are still stored here.
                            params.putCharSequence((String) entry.getKey(), (CharSequence) entry.getValue());
                        }
                    }
                } else if (value instanceof Integer) {
                    params.remove(key);
                    params.putInt(toTrackingKey(key), (int) value);
                } else if (value instanceof Byte) {
                    params.remove(key);
                    params.putByte(toTrackingKey(key), (byte) value);
                } else if (value instanceof Character) {
                    params.remove(key);
                    params.putChar(toTrackingKey(key), (char) value);
                } else if (value instanceof Float) {
                    params.remove(key);
                    params.putFloat(toTrackingKey(key), (float) value);
                } else if (value instanceof Double) {
                    params.remove(key);
                    params.putDouble(toTrackingKey(key), (double) value);
                } else if (value instanceof Long) {
                    params.remove(key);
                    params.putLong(toTrackingKey(key), (long) value);
                } else if (value instanceof Short) {
                    params.remove(key);
                    params.putShort(toTrackingKey(key), (short) value);
                } else if (value instanceof Boolean) {
                    params.remove(key);
                    params.putBoolean(toTrackingKey(key), (boolean) value);
                } else {
                    // Unsupported value types are dropped.
                    params.remove(key);
                }
            }
        }
        // The Firebase instance comes from AppInfo.getApplication(), not from the context
        // argument.
        FirebaseAnalytics.getInstance(AppInfo.getApplication()).logEvent(eventName, params);
    }
}
