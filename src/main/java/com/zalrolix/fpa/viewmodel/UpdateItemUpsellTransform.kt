/*
 * Works as a function over a configuration, replacing customer upsells with copies that take
 * selected, mat and matColor from the selected upsell with the same key.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.Upselling

// Copies selection and mat settings from the matching upsell (by key) into the customer config's upsells.
internal class UpdateItemUpsellTransform(
    private val selectedUpsellings: List<Upselling>
) : (UCDConfigurations) -> UCDConfigurations {
    override fun invoke(configurations: UCDConfigurations): UCDConfigurations {
        // Nothing changes when customerConfig is null. When several selected upsells share a key,
        // only the first is used, and upsells with no match stay as they are.
        configurations.customerConfig?.upsellings = configurations.customerConfig?.upsellings?.map { upselling ->
            selectedUpsellings.firstOrNull { it.upsellKey == upselling.upsellKey }?.let { selectedUpselling ->
                   upselling.copy(
                        selected = selectedUpselling.selected,
                        mat = selectedUpselling.mat,
                        matColor = selectedUpselling.matColor,
                    )
            } ?: upselling
        }
        // Returns the same instance it received, now changed in place.
        return configurations
    }
}
