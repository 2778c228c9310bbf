/*
 * Keeps one lazily created, process-wide wrapper around UpgradeSharedPreferences and forwards
 * writes to it. instance() uses double-checked locking on the volatile sharedInstance and sets
 * prefs before publishing the object, so no thread sees an instance without preferences.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.content.SharedPreferences;

import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences;

public class PersistData {
    public static volatile PersistData sharedInstance;
    public UpgradeSharedPreferences prefs;
    /** Preference key of the desktop-app drawer entry, remembering that its new tag was tapped. */
    public static final String KEY_SHOW_WHATSNEW_FOLDER_TAG_PC = "show_whatsnew_folder_tag_pc";



    public static PersistData instance() {

        PersistData localInstance = sharedInstance;
        if (localInstance == null) {
            synchronized (PersistData.class) {
                localInstance = sharedInstance;
                if (localInstance == null) {
                    localInstance = new PersistData();
                    String securePrefName = AppInfo.getSecurePreferenceName();

                    localInstance.prefs = new UpgradeSharedPreferences(securePrefName, AppInfo.getPreferenceName());
                    sharedInstance = localInstance;
                }
            }
        }
        return localInstance;
    }

    /**
     * Writes to the secure store when prefs reports secure, otherwise to the plain
     * SharedPreferences with apply(), which writes to disk in the background. Callers pass value
     * then key here and in putInt, but key then value in putBoolean and putString.
     */
    public final void putLong(long value, String key) {
        if (prefs.isSecure()) {
            prefs.secure.putLong(value, key);
            return;
        }
        SharedPreferences.Editor editor = prefs.plain.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public final void putInt(int value, String key) {
        prefs.putInt2(value, key);
    }

    public final void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    public final void putString(String key, String value) {
        prefs.putString(key, value);
    }

    public final void remove(String key) {
        prefs.remove(key);
    }

}
