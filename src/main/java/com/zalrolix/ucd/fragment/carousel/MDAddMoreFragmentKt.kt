/*
 * Compose entry for the add-more page. MDAddMoreScreen sends deeplink upsells and the SA monthly
 * app to an adapter call that ignores the overlay, and every other case goes to MDAddMoreContent.
 * Both paths render through MdUucdLambdaAdapter inside FPATheme, invoked with the current
 * composer.
 */
@file:JvmName("MDAddMoreFragmentKt")

package com.zalrolix.ucd.fragment.carousel

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.model.categorys.OverlayInfo

@Composable
fun MDAddMoreScreen(
    imageUrl: String?,
    ctaText: String? = null,
    overlayInfo: OverlayInfo? = null,
    configuration: Configuration,
    onResult: ((Boolean) -> Unit)?
) {
    // Rebuild the content whenever the screen size changes
    key(configuration.screenWidthDp, configuration.screenHeightDp) {
        // On this path overlayInfo is unused, and onResult is passed on as given, null included.
        val isFromDeeplink =
            MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().upsellFromInternal)
                || AppInfo.isSAMonthlyApp()
        if (isFromDeeplink) {
            FPATheme {
                MdUucdLambdaAdapter(imageUrl, 0, ctaText, onResult)(currentComposer, 0)
            }
        } else {
            FPATheme {
                MDAddMoreContent(imageUrl, ctaText, overlayInfo, onResult)
            }
        }
    }
}

/**
 * The add-more page with the overlay's add-another picture (its pad picture on a pad) in place of
 * the plain image when the overlay has one.
 */
@Composable
fun MDAddMoreContent(imageUrl: String?, ctaText: String?, overlayInfo: OverlayInfo?, onResult: ((Boolean) -> Unit)?) {
    val addAnotherPo = if (DeviceExtUtil.getDevice() == DeviceExtUtil.Device.PAD) overlayInfo?.addAnotherPoPad else overlayInfo?.addAnotherPo
    // On a pad with addAnotherPoPad set to "", takeIf yields null and imageUrl is shown instead. A
    // null onResult becomes a lambda that does nothing.
    MdUucdLambdaAdapter(addAnotherPo?.takeIf { it.isNotEmpty() } ?: imageUrl, 0, ctaText, onResult ?: {})(currentComposer, 0)
}
