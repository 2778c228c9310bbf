/*
 * Hosts the AI filter upsell page. onCreate draws the Compose page, asks for dark status-bar icons
 * and records that the page was shown, and each lifecycle callback is wrapped in its own start and
 * stop trace calls. The page reads all its state from the activity's view model, which the config
 * loader and the photo picker listener also reach through the activity. On first composition the
 * page loads config from the upsell manager's current product, then emits the screen, the loading
 * overlay and the error dialog host.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.core.view.WindowCompat
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpa.common.setSecureWindow
import com.zalrolix.screens.MDActivity
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom

class AIFilterActivity : MDActivity() {
    /**
     * The config loader and the photo picker listener write into this same instance through
     * activity.viewModel, so the page and those callbacks share one state.
     */
    val viewModel: AIFilterViewModel by viewModels()

    override fun onBackPressedV2() {

    }

    override fun isRootViewApplyWindowInsetsEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startOnCreateTrace(savedInstanceState)
        setSecureWindow()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            loadAIFilterPage(this@AIFilterActivity)
        }
        // The enter event is sent only when the upsell origin is NORMAL, while the display event
        // below is sent on every creation.
        if (AIFilterManager.mdUpsellFrom == MDUpsellFrom.NORMAL) {
            TrackRepository.trackEventWithScreen("enter", "ai_filter")
        }
        AmplitudeEventHelper.aiFilterPODisplayed()
        stopOnCreateTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }
}

/**
 * The AI filter page: the filter screen with its actions, the loading overlay and the error dialog,
 * all reading the activity's view model, which first gets the current deal's AI filter config.
 */
@Composable
fun loadAIFilterPage(activity: AIFilterActivity) {
    // Keyed on Unit, so the config loads once when the page enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) { loadAIFilterConfig(MDUpsellManager.getInstance().currentProduct, activity) }
    AIFilterScreen(
        activity.viewModel,
        onAddToOrder = AIFilterClickHandler(activity, 0),
        onNoThanks = AIFilterClickHandler(activity, 1),
        onChangePhoto = AIFilterClickHandler(activity, 2),
        onRetry = activity.viewModel::retryCurrentStyle
    )
    // These are emitted after the screen, so they draw above it when visible.
    AIFilterLoadingOverlay(activity.viewModel)
    AIFilterErrorDialogHost(activity.viewModel)
}
