/*
 * Adapts handleCarouselCallback to a three-argument function with non-null template,
 * configurations and navigate type.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.categorys.NavigateType

/**
 * CarouselFragment 恢复回调
 */
class MDUUCDActivityRestoreCarouselCallback(private val activity: MDUUCDActivity) :
    Function3<UCDTemplate, UCDConfigurations, NavigateType, Unit> {
    /**
     * All three are forwarded unchanged; the handler reads only the configurations and navigate
     * type.
     */
    override fun invoke(
        ucdTemplate: UCDTemplate,
        ucdConfigurations: UCDConfigurations,
        navigateType: NavigateType
    ) {
        activity.handleCarouselCallback(ucdTemplate, ucdConfigurations, navigateType)
    }
}
