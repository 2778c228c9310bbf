/*
 * Wraps the Play Integrity standard API in suspend calls. Preparing a token provider and
 * requesting a token each run on Dispatchers.IO, log any exception and return null instead of
 * throwing. requestIntegrityTokenAsync reads the shared tokenProvider field, so a prepared
 * provider must be stored there first. prepareIntegrityTokenAsync only returns its provider and
 * leaves the field alone; TokenProviderListener is what sets it.
 */
package com.alnoro.wrenda.commonlibrary.googleplay

import android.content.Context
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityManager
import com.google.android.play.core.integrity.StandardIntegrityManager.StandardIntegrityTokenProvider
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

object GoogleIntegrityUtil{
    /**
     * Shared between calls: requestIntegrityTokenAsync reads it and TokenProviderListener writes
     * it.
     */
    internal var tokenProvider: StandardIntegrityTokenProvider? = null

    interface IntegrityTokenCallback

    interface IntegrityPrepareCallback {
        fun onPrepared()
        fun onError(exception: Exception)
    }

    // ✅ 准备 tokenProvider
    suspend fun prepareIntegrityTokenAsync(context: Context, cloudProjectNumber: Long): StandardIntegrityTokenProvider? {
        // await suspends until the Play task finishes; a failed task throws, and the catch below
        // turns that into null.
        return withContext(Dispatchers.IO) {
            try {
                val result = IntegrityManagerFactory.createStandard(context).prepareIntegrityToken(
                    StandardIntegrityManager
                        .PrepareIntegrityTokenRequest.builder()
                        .setCloudProjectNumber(cloudProjectNumber)
                        .build()
                ).await()
                result
            } catch (e: Exception) {
                LoggerUtil.logException(e)
                null
            }
        }
    }

    // ✅ 真正获取 token（支持异步包装）
    suspend fun requestIntegrityTokenAsync(resu:String): String? {
        // Checked before switching threads; with no provider the call logs and returns null
        // without contacting Play.
        if (tokenProvider == null) {
            LoggerUtil.logException(IllegalStateException("Token provider not prepared. Call prepareIntegrityToken first."))
            return null
        }

        return withContext(Dispatchers.IO) {
            try {
                // The resu string is sent unchanged as the request hash.
                val tokenRequest =
                    StandardIntegrityManager.StandardIntegrityTokenRequest.builder()
                        .setRequestHash(resu)
                        .build()

                // The field is checked for null again because it can change after the check above;
                // a null provider or token gives null.
                tokenProvider?.request(tokenRequest)?.await()?.token()
            } catch (e: Exception) {
                LoggerUtil.logException(e)
                null
            }
        }
    }
}
