package com.alnoro.jallator.workflow.pages.home.tabs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amplitude.ampli.HomeScreenFpaTabCtaClicked
import com.amplitude.ampli.HomeScreenPbTabCtaClicked
import com.amplitude.ampli.HomeScreenPtTabCtaClicked
import com.amplitude.ampli.ampli
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.ClientCompatibilityConfig
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.tools.Utils
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * ViewModel holding the home tab bar state and handling tab and CTA clicks.
 */
class HomeTabViewModel : ViewModel() {

    /**
     * Keyed by tab key. Each checkInstalled blocks the calling thread through runBlocking until
     * Utils.checkIfApkInstalled returns.
     */
    companion object {
        private val tabConfigs = mapOf(
            "pb" to TabConfig("tabbed_home_view", "tabbed_home_click", "231219_tabbed_home_screen", {
                runBlocking {
                    Utils.checkIfApkInstalled(
                        ClientCompatibilityConfig.getInstance().shopifyDeeplink + "://deeplink/?key=2",
                        ClientCompatibilityConfig.getInstance().shopifyInstallUrl
                    )
                }
            }, { ampli.track(HomeScreenPbTabCtaClicked()) }),
            "pt" to TabConfig("tabbed_home_view_pt", "tabbed_home_click_pt", "240813_tabbed_home_screen_pt", {
                runBlocking {
                    Utils.checkIfApkInstalled(
                        ClientCompatibilityConfig.getInstance().fpProProductDeeplink + "://deeplink/?shopifyId=puzzle-1000-pieces-puzzle",
                        ClientCompatibilityConfig.getInstance().fpProProductUrl
                    )
                }
            }, { ampli.track(HomeScreenPtTabCtaClicked()) }),
            "fpa" to TabConfig("tabbed_home_view_fpa", "tabbed_home_click_fpa", "250305_tabbed_home_screen_fpa", {
                runBlocking {
                    Utils.checkIfApkInstalled(
                        ClientCompatibilityConfig.getInstance().appleadsDeeplink,
                        ClientCompatibilityConfig.getInstance().appleadsInstallUrl
                    )
                }
            }, { ampli.track(HomeScreenFpaTabCtaClicked()) }),
            "fg" to TabConfig("tabbed_home_view_fg", "tabbed_home_click_fg", "tabbed_home_screen_fg", {
                runBlocking {
                    Utils.checkIfApkInstalled(
                        ClientCompatibilityConfig.getInstance().freegiftAppDeeplink + "://deeplink/?key=1",
                        ClientCompatibilityConfig.getInstance().freegiftInstallUrl
                    )
                }
            }, { false }),
            "fc" to TabConfig("tabbed_home_view_fc", "tabbed_home_click_fc", "tabbed_home_screen_fc", {
                runBlocking {
                    Utils.checkIfApkInstalled(
                        ClientCompatibilityConfig.getInstance().funcardDeeplink + "://deeplink/?key=2",
                        ClientCompatibilityConfig.getInstance().funcardInstallUrl
                    )
                }
            }, { false })
        )

        /**
         * Example: baseId "123" and tabKey "pt" give "123_pt_new_burst"; an empty tabKey gives
         * "123_new_burst". A null baseId drops the prefix.
         */
        @JvmStatic
        fun getBurstKey(tabKey: String): String {
            val baseId = Account.getBaseId()
            val suffix = if (tabKey.isEmpty()) "" else "_$tabKey"
            return "${baseId ?: ""}${suffix}_new_burst"
        }

        /**
         * Same layout as getBurstKey with an "_new_burst_anim" ending.
         */
        @JvmStatic
        fun getBurstAnimKey(tabKey: String): String {
            val baseId = Account.getBaseId()
            val suffix = if (tabKey.isEmpty()) "" else "_$tabKey"
            return "${baseId ?: ""}${suffix}_new_burst_anim"
        }

        /**
         * Reads the burst flag with opposite defaults, so this is true only when
         * a value is stored under the key; false on any error.
         */
        @JvmStatic
        fun hasSameBurstFlags(tabKey: String): Boolean {
            return runCatching {
                val key = getBurstKey(tabKey)
                PersistData.instance().prefs.getBoolean(key, false) ==
                    PersistData.instance().prefs.getBoolean(key, true)
            }.getOrDefault(false)
        }
    }

    /**
     * eventView is tracked on every click of the tab, and eventClick only when its link opens.
     * tabKeyAccount is the key passed to Account.getHomeTabData.
     */
    data class TabConfig(
        val eventView: String,
        val eventClick: String,
        val tabKeyAccount: String,
        val checkInstalled: () -> Boolean,
        val trackAmplitude: () -> Unit
    )

    /**
     * Starts with no tabs, so getTabHeight returns the y88 height until tabs are set.
     */
    private val _uiState = MutableStateFlow(HomeTabsUiState(emptyList(), "fp"))
    val uiState: StateFlow<HomeTabsUiState> = _uiState.asStateFlow()

    /**
     * Not cached in memory. Tab bitmaps are recycled when they are replaced and on clear, so each
     * load should be its own instance.
     */
    private val imageOptions: FPDisplayImageOptions = FPDisplayImageOptions.Builder().apply {
        cacheInMemory = false
        resetViewBeforeLoading = true
    }.build()

    /**
     * Replaces the tab strip state with action's result; the fragment rebuilds and selects tabs
     * through it.
     */
    /** The spacers drawn on each side of the tab row. */
    fun spaceItemCount(): Int = 1

    fun updateTabUiState(action: (HomeTabsUiState) -> HomeTabsUiState) {
        _uiState.update(action)
    }

    /**
     * Handles a tab click on the view model scope.
     */
    fun onTabClicked(tabKey: String, fragment: HomeTabFragment) {
        viewModelScope.launch {
            handleTabClick(tabKey, fragment)
        }
    }

    /**
     * Handles tab click events. If the tab has a click link and the check passes,
     * opens the link externally; otherwise selects the in-app tab.
     */
    private fun handleTabClick(tabKey: String, fragment: HomeTabFragment) {
        // "fp" is selected directly, with no tracking and no burst changes.
        if (tabKey == "fp") {
            fragment.selectTab(tabKey)
            return
        }

        // Any other key is ignored.
        if (tabKey !in listOf("fc", "fg", "pb", "pt", "fpa")) return

        tabConfigs[tabKey]?.let { config ->
            TrackRepository.trackEventWithCallback(config.eventView, null)
            config.trackAmplitude.invoke()
            val tabData = Account.getHomeTabData(config.tabKeyAccount)
            val clickLink = tabData?.optString("tab_click_link").orEmpty()
            // Opens externally only when a link is set and checkInstalled returns true. Otherwise
            // the tab is selected in the app.
            if (clickLink.isNotEmpty() && config.checkInstalled()) {
                TrackRepository.trackEventWithCallback(config.eventClick, null)
                IntentUtils.openOutBrowser(fragment.requireActivity(), clickLink)
                return
            }

            fragment.selectTab(tabKey)
            // "pb" uses no suffix, so its key is "<baseId>_new_burst"; "pt" gives
            // "<baseId>_pt_new_burst".
            val suffix = if (tabKey == "pb") "" else tabKey
            val key = getBurstKey(suffix)
            PersistData.instance().putInt(2, key)
            val burstAnimKey = getBurstAnimKey(suffix)
            PersistData.instance().putBoolean(burstAnimKey, true)
            // Selecting the tab hides its burst. showAnim defaults to false, so the animation is
            // hidden as well.
            updateBurstVisibility(tabKey, showBurst = false)
        }
    }

    /**
     * Handles call-to-action button click events. Sends analytics for the given tab
     * and opens the CTA link (or raw link) in an external browser.
     */
    fun onCtaClicked(tabKey: String, fragment: Fragment) {
        viewModelScope.launch {
            val tabConfig = tabConfigs[tabKey]
            // "pb" has no suffix: "tabbed_cta_click" versus "tabbed_cta_click_pt".
            val suffix = if (tabKey == "pb") null else "_$tabKey"
            val suf = "tabbed_cta_click${suffix ?: ""}"
            TrackRepository.trackEventWithCallback(suf, null)

            // pb, pt and fpa are gated by sessionTimesCheckPass. fg and fc are sent
            // unconditionally by name. Other keys send nothing here.
            when (tabKey) {
                "pb" -> { if (AmplitudeEventHelper.sessionTimesCheckPass(HomeScreenPbTabCtaClicked().eventType)) { ampli.track(HomeScreenPbTabCtaClicked()) } }
                "pt" -> { if (AmplitudeEventHelper.sessionTimesCheckPass(HomeScreenPtTabCtaClicked().eventType)) { ampli.track(HomeScreenPtTabCtaClicked()) } }
                "fpa" -> { if (AmplitudeEventHelper.sessionTimesCheckPass(HomeScreenFpaTabCtaClicked().eventType)) { ampli.track(HomeScreenFpaTabCtaClicked()) } }
                "fg" -> { AmplitudeEventHelper.sendAmplitudeEvent("HomeScreen.FG.TabCTA.Clicked") }
                "fc" -> { AmplitudeEventHelper.sendAmplitudeEvent("HomeScreen.FC.TabCTA.Clicked") }
            }

            // For a key with no config, only the generic CTA event is tracked and nothing opens.
            if (tabConfig != null) {
                val tabData = Account.getHomeTabData(tabConfig.tabKeyAccount)
                val linkButton = tabData?.optJSONObject("link_button")
                if (linkButton != null) {
                    var link: String = linkButton.optString("link_url")
                    val rawLink: String = linkButton.optString("raw_link")
                    // raw_link is used only when it is non-empty and checkInstalled returns true;
                    // otherwise link_url is used. If both are empty, nothing opens.
                    if (rawLink.isNotEmpty() && tabConfig.checkInstalled()) {
                        link = rawLink
                    }
                    if (link.isNotEmpty()) {
                        IntentUtils.openOutBrowser(fragment.requireActivity(), link)
                    }
                }
            }
        }
    }

    /**
     * Loads a drawable resource as a [Bitmap] using the image loader.
     *
     * @param context The context used for resource resolution and decoding fallback.
     * @param resId The drawable resource ID to load.
     * @return The loaded [Bitmap], or null if loading fails entirely.
     */
    suspend fun getResourceBitmap(context: Context, resId: Int): Bitmap? =
        suspendCancellableCoroutine { cont ->
            FPImageLoader.getInstance()
                .loadBitmapAsync(
                    ResourceUtil.getDrawableUri(resId),
                    null,
                    imageOptions,
                    object : SimpleFPImageLoadingListener() {
                        override fun onLoadingComplete(uri: String?, view: View?, bitmap: Bitmap?) {
                            // Guards against resuming a continuation that was cancelled or already
                            // resumed; resuming twice throws IllegalStateException.
                            if (cont.isActive) cont.resume(bitmap)
                        }

                        override fun onLoadingFailed(uri: String?, view: View?, failReason: FPFailReason?) {
                            if (!cont.isActive) return
                            // A synchronous decode is the fallback. runCatching turns a decode
                            // exception into null, and decodeResource can also return null.
                            val fallback = runCatching {
                                BitmapFactory.decodeResource(context.resources, resId)
                            }.getOrNull()
                            cont.resume(fallback)
                        }
                    }
                )
        }

    /**
     * Returns the tab bar height for the current device type.
     * Accounts for pad vs. phone sizing and taller tabs when any tab has a config.
     */
    fun getTabHeight(): Int {
        // With any tab config present, a pad uses y128 and a phone uses y136. With none, it is y88
        // on every device.
        val hasTabConfigs = _uiState.value.tabs.any { it.config != null }
        return ResourceUtil.getDimensionPixelSize2(
            (if (HomeTabUtil.isPad()) R.dimen.y128 else R.dimen.y136).takeIf { hasTabConfigs }
                ?: R.dimen.y88
        )
    }

    /**
     * Updates the burst/anim visibility for a specific tab by key.
     *
     * @param tabKey The tab key to update.
     * @param showBurst Whether to show the burst.
     * @param showAnim Whether to show the burst animation.
     */
    fun updateBurstVisibility(tabKey: String, showBurst: Boolean, showAnim: Boolean = false) {
        // Only the tab with a matching key changes. An unknown key leaves the tab list unchanged.
        _uiState.update { state ->
            state.copy(tabs = state.tabs.map { tab ->
                if (tab.key == tabKey) tab.copy(showBurst = showBurst, showBurstAnim = showAnim)
                else tab
            })
        }
    }

    /**
     * Updates the text color for a specific tab.
     *
     * @param color The text color.
     * @param tabKey The tab key to update.
     */
    fun setTabOrder(color: Int, tabKey: String) {
        // Despite its name, this only sets textColor.
        _uiState.update { state ->
            state.copy(tabs = state.tabs.map { tab ->
                if (tab.key == tabKey) tab.copy(textColor = color)
                else tab
            })
        }
    }

    /**
     * Replaces the background bitmap of a specific tab with a solid background color,
     * recycling the previous bitmap.
     *
     * @param colorRes The solid background color resource ID, or null to reset.
     * @param tabKey The tab key to update.
     */
    fun setTabIconRes(colorRes: Int?, tabKey: String) {
        _uiState.update { state ->
            state.copy(tabs = state.tabs.map { tab ->
                if (tab.key != tabKey) return@map tab
                // The old bitmap is recycled before it is dropped from state. A null colorRes
                // leaves the tab with neither a bitmap nor a solid color.
                val currentBitmap = tab.backgroundBitmap
                if (currentBitmap != null && !currentBitmap.isRecycled) {
                    currentBitmap.recycle()
                }
                tab.copy(backgroundBitmap = null, solidBackgroundColor = colorRes)
            })
        }
    }

    /**
     * Updates the background bitmap for a specific tab, recycling the previous one.
     *
     * @param bitmap The bitmap to set as the tab's background, or null to reset.
     * @param tabKey The tab key to update.
     */
    fun setTabBitmap(bitmap: Bitmap?, tabKey: String) {
        _uiState.update { state ->
            state.copy(tabs = state.tabs.map { tab ->
                if (tab.key != tabKey) return@map tab
                val previousBitmap = tab.backgroundBitmap
                // Passing the tab's current bitmap again must not recycle it, or the new state
                // would hold a recycled bitmap.
                if (previousBitmap != bitmap && previousBitmap != null && !previousBitmap.isRecycled) {
                    previousBitmap.recycle()
                }
                tab.copy(backgroundBitmap = bitmap)
            })
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After clearing, the bitmaps still referenced by uiState are recycled and must not be
        // drawn.
        _uiState.value.tabs.forEach { tab ->
            val bitmap = tab.backgroundBitmap
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }
}
