/*
 * Reads and writes string preferences in one private preferences file, named by the app code from
 * AppInfo. Each call looks the file up again instead of caching it.
 */
package com.zalrolix.swbusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

public class SharedPrefs {
    public static boolean containsPref(String key) {
        return AppInfo.getApplication().getSharedPreferences(AppInfo.getAppName().code, Context.MODE_PRIVATE).contains(key);
    }

    public static SharedPreferences.Editor getEditor() {
        return AppInfo.getApplication().getSharedPreferences(AppInfo.getAppName().code, Context.MODE_PRIVATE).edit();
    }

    public static String getStringPref(String key) {
        // Returns null when the key is absent.
        return AppInfo.getApplication().getSharedPreferences(AppInfo.getAppName().code, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setStringPref(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        // apply writes to disk in the background, so the value can be read back at once through
        // getStringPref but may not be saved if the process dies first.
        editor.apply();
    }
}
