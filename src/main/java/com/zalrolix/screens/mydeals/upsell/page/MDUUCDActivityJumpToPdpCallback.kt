/*
 * Adapts the activity's handlePdpCallback to the two-argument function the PDP screen calls.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

/**
 * PdpFragment 跳转回调
 */
class MDUUCDActivityJumpToPdpCallback(private val activity: MDUUCDActivity) :
    Function2<UCDTemplate, UCDConfigurations, Unit> {
    /**
     * Both values are forwarded unchanged.
     */
    override fun invoke(ucdTemplate: UCDTemplate, ucdConfigurations: UCDConfigurations) {
        activity.handlePdpCallback(ucdTemplate, ucdConfigurations)
    }
}
