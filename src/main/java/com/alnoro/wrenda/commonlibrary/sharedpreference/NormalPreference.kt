package com.alnoro.wrenda.commonlibrary.sharedpreference

import android.content.Context
import android.content.SharedPreferences

import com.alnoro.wrenda.commonlibrary.data.AppInfo

class NormalPreference(prefName: String) {
    val preferences: SharedPreferences =
        AppInfo.getApplication().getSharedPreferences(prefName, Context.MODE_PRIVATE)

    /**
     * A null value removes the key, so a later read falls back to the caller's default instead of
     * an old string.
     */
    fun putOrRemove(key: String?, obj: String?) {
        if (obj != null) {
            preferences.edit().putString(key, obj).apply()
        } else {
            preferences.edit().remove(key).apply()
        }
    }
}
