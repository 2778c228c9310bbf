/*
 * Helpers for launching ACTION_VIEW intents and adding optional extras. Both launchers log a
 * failed startActivity and return, so callers get no signal when nothing handles the link or file.
 */
package com.zalrolix.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.io.File

object IntentUtils {

    /**
     * Does nothing for a null context or empty link; NEW_TASK lets a non-activity context start
     * the activity.
     */
    fun openUrl(context: Context?, strLink: String?) {
        if (context != null && !TextUtils.isEmpty(strLink)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strLink))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    fun Intent.putExtraIfNotEmpty(key: String, value: String?) {
        if (!value.isNullOrEmpty()) putExtra(key, value)
    }

    @JvmStatic
    fun summonViewAction(context: Context, provider: String, filePath: String, mimeType: String?) {
        val file = File(filePath)
        // authority is the package name followed by the provider suffix
        val authority =
            context.packageName + (provider.takeIf { it.contains('.') } ?: ("." + provider))
        // A missing file is skipped. For package a.b, provider "files" gives authority
        // "a.b.files", while ".files" is appended unchanged.
        if (file.exists()) {
            val contentUri = FileProvider.getUriForFile(context, authority, file);
            val actionView = Intent(Intent.ACTION_VIEW)
            // Lets the receiving app read the content URI.
            actionView.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            actionView.setDataAndType(contentUri, mimeType)
            try {
                context.startActivity(actionView)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }
}
