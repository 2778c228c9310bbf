/*
 * Adapts handlePdpCallback to a two-argument function with non-null values.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

class MDUUCDActivityRestorePdpCallback(private val activity: MDUUCDActivity) :
    Function2<UCDTemplate, UCDConfigurations, Unit> {
    /**
     * The handler uses only the configurations.
     */
    override fun invoke(ucdTemplate: UCDTemplate, ucdConfigurations: UCDConfigurations) {
        activity.handlePdpCallback(ucdTemplate, ucdConfigurations)
    }
}
