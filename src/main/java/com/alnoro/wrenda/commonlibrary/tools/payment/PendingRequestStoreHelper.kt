/*
 * Keeps string values under caller-given keys in one private SharedPreferences file. Each method
 * opens that file through the application context, so a short-lived Activity context is not held.
 * Reads, writes and removals act on one key, while clearAllPendingData wipes every key.
 */
package com.alnoro.wrenda.commonlibrary.tools.payment

import android.content.Context
import com.alnoro.wrenda.commonlibrary.data.AppInfo

object PendingRequestStoreHelper {
    private const val PENDING_REQUEST_SHARED_PREFERENCES = "PENDING_REQUEST_SHARED_PREFERENCES"

    fun getPendingRequest(context: Context, key: String?): String? {
        val sharedPref = context.applicationContext.getSharedPreferences(PENDING_REQUEST_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // The null default means a key that was never saved, or was removed, comes back as null.
        return sharedPref.getString(key, null)
    }

    fun savePendingRequest(context: Context, key: String?, value: String?) {
        val sharedPref = context.applicationContext.getSharedPreferences(PENDING_REQUEST_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // apply() updates the in-memory copy at once, so a following getPendingRequest sees the
        // value, and then writes it to disk in the background.
        sharedPref.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun clearAllPendingData() {
        // The clear runs inside the block handed to postInUrgentQuery rather than directly on the
        // calling thread.
        AppInfo.getApplication().postInUrgentQuery {
            AppInfo.getApplication().getSharedPreferences(PENDING_REQUEST_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }

    fun removePendingRequest(context: Context, key: String?) {
        val sharedPref = context.applicationContext.getSharedPreferences(PENDING_REQUEST_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        sharedPref.edit().remove(key).apply()
    }
}
