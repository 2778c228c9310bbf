/*
 * Exposes two suspend calls that report their outcome as a Boolean. Each returns true from its try
 * block, and on an exception it logs under the class tag and returns false.
 */
package com.zalrolix.gallerylib.bestphoto

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class ImageQualityAnalysisManager {

    suspend fun startOneTimeAnalysis(): Boolean {
        return try {
            true
        } catch (e: Exception) {
            LoggerUtil.logException("ImageQualityAnalysisManager", e)
            false
        }
    }

    suspend fun stopAllAnalysis(): Boolean {
        return try {
            true
        } catch (e: Exception) {
            LoggerUtil.logException("ImageQualityAnalysisManager", e)
            false
        }
    }

    companion object
}
