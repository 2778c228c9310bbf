/*
 * Wraps handleCarouselCallback in a lambda taking template, configurations and navigation type, so
 * it can be passed around as a function value bound to this activity.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.categorys.NavigateType

/**
 * Exposes the upsell carousel callback.
 */
internal fun MDUUCDActivity.getCarouselCallback(): (UCDTemplate, UCDConfigurations, NavigateType) -> Unit {
    return { template, configurations, navigateType ->
        handleCarouselCallback(template, configurations, navigateType)
    }
}
