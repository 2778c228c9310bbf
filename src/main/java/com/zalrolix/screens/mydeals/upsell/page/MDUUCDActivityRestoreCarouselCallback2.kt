/*
 * A second adapter that hands a carousel's template, configurations and navigate type to
 * handleCarouselCallback.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.model.categorys.NavigateType

/**
 * CarouselFragment 恢复回调
 */
class MDUUCDActivityRestoreCarouselCallback2(private val activity: MDUUCDActivity) :
    Function3<UCDTemplate, UCDConfigurations, NavigateType, Unit> {
    /**
     * With non-null parameters, the handler's null checks never trigger from here.
     */
    override fun invoke(
        ucdTemplate: UCDTemplate,
        ucdConfigurations: UCDConfigurations,
        navigateType: NavigateType
    ) {
        activity.handleCarouselCallback(ucdTemplate, ucdConfigurations, navigateType)
    }
}
