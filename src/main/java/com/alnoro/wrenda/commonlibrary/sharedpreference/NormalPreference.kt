/*
 * Wraps one private SharedPreferences file named at construction and stores or deletes string
 * values by key.
 */
package com.alnoro.wrenda.commonlibrary.sharedpreference

import android.content.Context
import android.content.SharedPreferences

import com.alnoro.wrenda.commonlibrary.data.AppInfo

class NormalPreference(prefName: String) {
    val preferences: SharedPreferences =
        AppInfo.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE)

    /**
     * A null value deletes the key; both branches write asynchronously through apply().
     */
    fun putOrRemove(key: String?, value: String?) {
        if (value != null) {
            preferences.edit().putString(key, value).apply()
        } else {
            preferences.edit().remove(key).apply()
        }
    }
}
