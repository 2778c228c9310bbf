package com.zalrolix.gallerylib.bestphoto

import com.alnoro.wrenda.commonlibrary.data.PersistData

/**
 * Centralized configuration helper for BestPhoto debug overrides and common config values.
 * Handles debug overrides from PersistData based on "ShowBestPhotoDebugInfo" flag.
 */
object BestPhotoConfigHelper {
    // Debug override flags
    @JvmField var scoreOverrideApplied = false
    @JvmField var overallOverrideApplied = false

    // The best photos are loaded or refreshed again on the next visit
    var needReload = false
    var needRefresh = false

    // Debug
    val debugInfoEnabled = PersistData.instance().prefs.getBoolean("ShowBestPhotoDebugInfo", false)
    @JvmField var debugCounter = 0

    // Overall score is stored per thousand, so convert from float
    private val minOverallScore = (PhotoSelectionService.minimumScoreThreshold * 1_000).toInt()

    // Relaxed score is stored per thousand, so convert from float
    private val maxBadScore = (PhotoSelectionService.relaxedScoreThreshold * 1_000).toInt()

    fun applyDebugMinOverallScore() {
        // debugInfoEnabled is read once when this object is first loaded, so changing the
        // preference afterwards has no effect until the process restarts.
        if (debugInfoEnabled) {
            // The fallback is the per-thousand threshold captured at first load, so a missing
            // preference restores that value. For example, 0.35 becomes 350 and then 0.35f again.
            val minOverall = PersistData.instance().prefs.getInt("DebugMinOverallScore", minOverallScore)
            PhotoSelectionService.minimumScoreThreshold = minOverall / 1_000f
        }
    }

    fun applyDebugMaxBadScore() {
        if (debugInfoEnabled) {
            val maxBad = PersistData.instance().prefs.getInt("DebugMaxBadScore", maxBadScore)
            PhotoSelectionService.relaxedScoreThreshold = maxBad / 1_000f
        }
    }

    /** Applies the score thresholds saved on this device (the debug overrides). */
    fun loadLocalConfig() {
        applyDebugMinOverallScore()
        applyDebugMaxBadScore()
    }
}
