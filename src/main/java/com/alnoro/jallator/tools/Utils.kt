package com.alnoro.jallator.tools

import android.content.Intent
import android.net.Uri
import com.alnoro.jallator.PurpleRainApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * App-level helpers used by the home tabs.
 */
object Utils {

    /**
     * True when an installed app handles the deeplink, so the tab can open that app instead of
     * the in-app page. installUrl is where the app is offered when it is missing; a deeplink
     * without a scheme is never handled.
     */
    suspend fun checkIfApkInstalled(deeplink: String, installUrl: String): Boolean =
        withContext(Dispatchers.IO) {
            val context = PurpleRainApp.lastInstance ?: return@withContext false
            val uri = Uri.parse(deeplink)
            if (uri.scheme.isNullOrEmpty()) return@withContext false
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.packageManager.resolveActivity(intent, 0) != null
        }
}
