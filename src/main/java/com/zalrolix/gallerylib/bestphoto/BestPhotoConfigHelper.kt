package com.zalrolix.gallerylib.bestphoto

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.zalrolix.repository.FPABTestRepository
import org.json.JSONObject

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

    /** The server experiment that turns the AI pick (best photo) banner on in the photo picker. */
    private const val BEST_PHOTO_EXPERIMENT = "260515_best_photo"

    /**
     * Asks the server for the best-photo experiment when no result for it is known yet (the way
     * the My Deals list fetches a single experiment), and stores the answer with the other A/B
     * results, where the photo picker reads it.
     */
    fun fetchRemoteConfig() {
        if (FPABTestRepository.getABTestModel(BEST_PHOTO_EXPERIMENT) != null) return
        val param = hashMapOf<String, Any>("experiment_name" to BEST_PHOTO_EXPERIMENT)
        ApiClient.request(
            ApiClient.getService(FPApiStores::class.java).getSingleAB(param),
            object : ApiCallback<JSONObject>() {
                override fun onSuccess(model: JSONObject?) {
                    model?.optJSONObject("ab_test")?.let {
                        FPABTestRepository.addABTestJSON(BEST_PHOTO_EXPERIMENT, it)
                    }
                }

                override fun onFailure(msg: String?) {}

                override fun onFinish() {}
            })
    }

    /** Applies the score thresholds saved on this device (the debug overrides). */
    fun loadLocalConfig() {
        applyDebugMinOverallScore()
        applyDebugMaxBadScore()
    }
}
