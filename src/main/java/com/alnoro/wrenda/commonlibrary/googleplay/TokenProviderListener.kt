/*
 * Stores a prepared token provider in GoogleIntegrityUtil.tokenProvider and then calls onPrepared,
 * so token requests can already use the provider when the callback runs.
 */
package com.alnoro.wrenda.commonlibrary.googleplay

import com.google.android.play.core.integrity.StandardIntegrityManager

class TokenProviderListener(private val callback: GoogleIntegrityUtil.IntegrityPrepareCallback): Function1<StandardIntegrityManager.StandardIntegrityTokenProvider, Unit>{
    override fun invoke(provider: StandardIntegrityManager.StandardIntegrityTokenProvider) {
        GoogleIntegrityUtil.tokenProvider = provider
        callback.onPrepared()
    }
}
