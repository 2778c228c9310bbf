/*
 * Holds one shared sweepstakes model built from a JSON payload and publishes it through LiveData
 * for the UI. updateJson is the entry point: it hides the sweepstakes when the payload lacks
 * "has_sweepstakes" equal to 1, skips payloads whose watched fields match the last accepted one,
 * and otherwise copies fields into sweepstakeData. It then decodes the item list with Gson and
 * calls processItem to fill display text, icons and fallback drawables and to queue image
 * downloads. sweepstakeData is one mutable instance reused across updates, so every observer
 * receives the same object each time.
 */
package com.zalrolix.fp.commonbusiness.sweepstake

import androidx.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject

object SweepstakesDrawerHelper : CoroutineScope {

    private const val TAG = "SweepstakesDrawer"
    private const val SE_BANNER_US_URL =
        "https://cdn.sample-shop.example/images/in_app/sweepstakes_banner_us_v1.jpg"
    private const val SE_BANNER_UK_URL =
        "https://cdn.sample-shop.example/images/in_app/sweepstakes_banner_uk_v1.jpg"

    /**
     * The getter reads scope on each access, so scope being declared below does not matter; all
     * coroutines launched from this object run on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    private val scope: CoroutineScope = MainScope()

    // Bundled fallback drawables for known remote banner URLs
    val defaultBannerResources: Map<String, Any> = mutableMapOf<String, Any>(
        SE_BANNER_US_URL to R.drawable.image_sweepstakes_banner,
        SE_BANNER_UK_URL to R.drawable.image_sweepstakes_banner
    )

    val sweepstakeData = SweepStake()
    /**
     * Always posted with the same sweepstakeData instance; setting value goes through LiveData's
     * main-thread setter, so updateJson must be called on the main thread.
     */
    val sweepstakeLiveData = MutableLiveData<SweepStake>()

    var initialized = false
    /**
     * The last payload accepted by updateJson; cleared when sweepstakes are hidden so the next
     * enabled payload is never treated as a repeat.
     */
    private var lastJson: JSONObject? = null
    var enabled = true

    /**
     * Compares only seven keys with optString, where a missing key reads as an empty string, so
     * two payloads that both lack a key count as equal. A change only in other keys, such as
     * "sweepstakes_info_coordinate" or "free_num_multy", is treated as the same payload. Returns
     * false whenever lastJson is null.
     */
    private fun isJsonSame(json: JSONObject): Boolean {
        lastJson?.let {
            if (json.optString("sweepstakes_banner") == it.optString("sweepstakes_banner")
                && json.optString("sweepstakes_banner_animation") == it.optString("sweepstakes_banner_animation")
                && json.optString("sweepstakes_download_icon") == it.optString("sweepstakes_download_icon")
                && json.optString("sweepstakes_info_po") == it.optString("sweepstakes_info_po")
                && json.optString("sweepstakes_installed_icon") == it.optString("sweepstakes_installed_icon")
                && json.optString("sweepstakes_order_confirm_banner") == it.optString("sweepstakes_order_confirm_banner")
                && json.optString("sweepstakes") == it.optString("sweepstakes")
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Works on the fields already copied into sweepstakeData, so it must run after updateJson has
     * set the banner URLs and sweepStakeItemList. The json argument is the "free_num_multy" object
     * mapping item names to free counts, and may be null.
     */
    private fun processItem(json: JSONObject?) {
        // Each fallback lookup sits in runCatching, so an exception from the lookup or cast does
        // not stop the rest of processItem.
        runCatching {
            if (defaultBannerResources.containsKey(sweepstakeData.sweepstakesBannerAnimation)) {
                sweepstakeData.defaultSweepstakesBannerAnimation =
                    defaultBannerResources[sweepstakeData.sweepstakesBannerAnimation] as String
            }
        }
        runCatching {
            if (defaultBannerResources.containsKey(sweepstakeData.sweepstakesBanner)) {
                sweepstakeData.defaultSweepstakesBannerRes =
                    defaultBannerResources[sweepstakeData.sweepstakesBanner] as Int
            }
        }
        sweepstakeData.sweepstakesDownloadIconDefault = R.drawable.image_sweepstakes_download
        sweepstakeData.sweepstakesInstalledIconDefault = R.drawable.image_sweepstakes_installed

        sweepstakeData.sweepStakeItemList.forEach { sweepStakeItem ->
            val key = sweepStakeItem.name
            // A null object or a missing key gives 0, which hides the subtitle.
            val amount = json?.optInt(key, 0) ?: 0
            val showSubTitle = amount > 0
            // Any name not listed, including an empty one, falls to the ink entry. Only "fp" uses
            // the amount in its text: amount 3 gives "3 " plus the plural string, amount 1 gives
            // "1 " plus the singular string, and amount 0 also takes the singular string but
            // showSubTitle is false.
            val (appName, iconRes, subTitle) = when (key) {
                "fc" -> Triple(
                    Localize.getString(R.string.navigate_freeprint_cards),
                    R.drawable.icon_fcuk,
                    Localize.getString(R.string.TXT_SPRINGBOARD_FC)
                )
                "fp" -> {
                    val jallaTorString =
                        if (amount > 1) Localize.getString(R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_PLURAL) else Localize.getString(
                            R.string.TXT_SPRINGBOARD_FP_FREE_COUNT_SINGULAR
                        )

                    Triple(
                        Localize.getString(R.string.TXT_SPRINGBOARD_FP),
                        R.drawable.icon_fp,
                        "$amount $jallaTorString"
                    )
                }

                "pt" -> Triple(
                    Localize.getString(R.string.navigate_phototile),
                    R.drawable.icon_pt,
                    Localize.getString(R.string.TXT_SPRINGBOARD_PT)
                )

                "pb" -> Triple(
                    Localize.getString(R.string.navigate_photobook),
                    R.drawable.icon_pb,
                    Localize.getString(R.string.TXT_SPRINGBOARD_PB)
                )

                "fpa" -> Triple(
                    Localize.getString(R.string.TXT_SPRINGBOARD_FPA),
                    R.drawable.icon_fpa,
                    Localize.getString(R.string.TXT_SPRINGBOARD_FPA_FREE_COUNT_PLURAL)
                )

                "fg" -> Triple(
                    Localize.getString(R.string.TXT_SPRINGBOARD_GIFT),
                    R.drawable.icon_gift,
                    Localize.getString(R.string.TXT_SPRINGBOARD_GIFT_SUBTEXT)
                )
                else -> Triple(
                    Localize.getString(R.string.TXT_SPRINGBOARD_INK),
                    R.drawable.icon_ink,
                    Localize.getString(R.string.TXT_SPRINGBOARD_INK_SUBTEXT)
                )
            }
            // Writes straight into the decoded items, so the list held by sweepstakeData is
            // changed in place.
            sweepStakeItem.appName = appName
            sweepStakeItem.localRes = iconRes
            sweepStakeItem.subTitle = subTitle
            sweepStakeItem.showSubTitle = showSubTitle
        }
        Log.i(TAG, "processItem sweepStakeItemList = ${sweepstakeData.sweepStakeItemList}")


        // Holds the banner, banner animation, installed icon and download icon, then one img per
        // item in list order; empty strings from missing fields are included as they are.
        val imagePathList = ArrayList<String>().apply {
            add(sweepstakeData.sweepstakesBanner)
            add(sweepstakeData.sweepstakesBannerAnimation)
            add(sweepstakeData.sweepstakesInstalledIcon)
            add(sweepstakeData.sweepstakesDownloadIcon)
            for (item in sweepstakeData.sweepStakeItemList) {
                add(item.img)
            }
        }
        MDResourceHelper.instance.apply {
            if (imagePathList.isNotEmpty()) {
                // Each path is queued through the task helper with the argument 1.
                imagePathList.forEach { path ->
                    MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(
                        path,
                        1
                    )
                }
            }
        }
    }

    fun updateJson(json: JSONObject?) {
        try {
            // A null payload, a missing flag or any value other than 1 hides the sweepstakes and
            // still posts the model, so observers can react to hiding.
            if (json == null || !json.has("has_sweepstakes") || json.optInt(
                    "has_sweepstakes"
                ) != 1
            ) {
                sweepstakeData.isShowSweepstakes = false
                lastJson = null
                sweepstakeLiveData.value = sweepstakeData
                Log.i(TAG, " updateJson isShowSweepstakes = false")
                return
            }
            if (isJsonSame(json)) {
                Log.i(TAG, " updateJson DataSame return")
                return
            } else {
                Log.i(TAG, " updateJson success")
            }
            // Stored before any parsing, so a later payload with the same watched fields is
            // skipped even if this parse throws.
            lastJson = json

            sweepstakeData.apply {
                sweepstakesInfoPo = json.optString("sweepstakes_info_po")

                val sweepstakesBannerUrl = json.optString("sweepstakes_banner")
                sweepstakesBanner = sweepstakesBannerUrl
                sweepstakesConfirmBanner =
                    json.optString("sweepstakes_order_confirm_banner")
                val sweepstakesBannerAnimationUrl =
                    json.optString("sweepstakes_banner_animation")
                sweepstakesBannerAnimation = sweepstakesBannerAnimationUrl
                sweepstakesDownloadIcon = json.optString("sweepstakes_download_icon")
                sweepstakesInstalledIcon = json.optString("sweepstakes_installed_icon")
                val sweepstakesInfoCoordinateJson = json.optJSONObject(
                    "sweepstakes_info_coordinate"
                )
                // When the coordinate object is absent the string passed is null, and Gson returns
                // null for it, so sweepstakesInfoCoordinate becomes null.
                sweepstakesInfoCoordinate = GSONUtil.getGsonInstance()
                    .fromJson(
                        sweepstakesInfoCoordinateJson?.toString(),
                        SweepStakeCoordinate::class.java
                    )
                val type = object : TypeToken<List<SweepStakeItem>>() {}.type
                val sweepStakeItemJsonArray = json.optJSONArray("sweepstakes")
                // If "sweepstakes" is absent or decodes to null, the let block is skipped: the
                // item list keeps its previous value, isShowSweepstakes is not set to true and
                // nothing is posted, although the other fields above were already overwritten.
                GSONUtil.getGsonInstance()
                    .fromJson<List<SweepStakeItem>?>(sweepStakeItemJsonArray?.toString(), type)
                    ?.let {
                        sweepstakeData.sweepStakeItemList = it
                        val itemJosn = json.optJSONObject("free_num_multy")
                        processItem(itemJosn)
                        isShowSweepstakes = true
                        // Here this is sweepstakeData, because the let block sits inside
                        // sweepstakeData.apply.
                        sweepstakeLiveData.value = this
                    }

                // Runs whether or not the item list decoded; an empty URL from a missing key is
                // never cached.
                if (sweepstakesBannerUrl.isNotEmpty()) {
                    MDResourceHelper.cacheImageUrl(sweepstakesBannerUrl)
                }
                if (sweepstakesBannerAnimationUrl.isNotEmpty()) {
                    MDResourceHelper.cacheImageUrl(sweepstakesBannerAnimationUrl)
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, leaving sweepstakeData with whatever fields
            // were set before the failure.
            e.printStackTrace()
        }
    }


}
