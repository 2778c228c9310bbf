@file:JvmName("MDAddMoreFragmentKt")

package com.zalrolix.ucd.fragment.carousel

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key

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
        // Deeplink entries and the monthly app use the adapter with product id 0; all others get
        // the full content.
        val isFromDeeplink =
            MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().upsellFromInternal)
                || AppInfo.isSAMonthlyApp()
        if (isFromDeeplink) {
            FPATheme {
                MdUucdLambdaAdapter(imageUrl, productId = 0, ctaText, onResult)
            }
        } else {
            FPATheme {
                // Only this branch receives the overlay info.
                MDAddMoreContent(imageUrl, ctaText, overlayInfo, onResult)
            }
        }
    }
}
