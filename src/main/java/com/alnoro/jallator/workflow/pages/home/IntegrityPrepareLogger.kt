/*
 * Logs under the GoogleIntegrity tag whether the integrity token provider finished preparing: a
 * debug message on success, and an error with the exception on failure.
 */
package com.alnoro.jallator.workflow.pages.home

import com.alnoro.wrenda.commonlibrary.googleplay.GoogleIntegrityUtil
import com.alnoro.wrenda.commonlibrary.tools.Log

class IntegrityPrepareLogger : GoogleIntegrityUtil.IntegrityPrepareCallback {
    override fun onPrepared() {
        Log.d("GoogleIntegrity", "Integrity token provider prepared successfully.")
    }

    override fun onError(e: Exception) {
        Log.e("GoogleIntegrity", "Failed to prepare integrity token provider.", e)
    }
}
