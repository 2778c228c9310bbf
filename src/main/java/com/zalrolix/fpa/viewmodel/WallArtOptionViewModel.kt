/*
 * Finds the extra overlay for a wall option key that matches the customer's chosen orientation. As
 * a side effect, it deselects the option when no exact match exists.
 */
package com.zalrolix.fpa.viewmodel

import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.UCDConfigurations

class WallArtOptionViewModel : NetworkViewModel<Any>() {
    companion object {
        @JvmStatic
        fun findOverlayDetail(wallOptionKey: String, configurations: UCDConfigurations?): ExtraOverlaysDetail? {
            // A null configuration or missing option gives a null orientation. In that case only
            // overlays whose orientation is also null can match.
            val orientation = configurations?.customerConfig?.options?.orientation

            val extraOverlaysDetail =
                configurations?.extraOverlays?.find { it.upsellKey == wallOptionKey && it.orientation == orientation}

            if (extraOverlaysDetail != null) {
                return extraOverlaysDetail
            }

            // No overlay for this option and orientation: deselect the option and fall back to any overlay of the orientation
            configurations?.customerConfig?.upsellings?.find { it.upsellKey == wallOptionKey }?.selected = false

            // This can return null when no overlay has the orientation, even though the upselling
            // was already deselected above.
            return configurations?.extraOverlays?.firstOrNull { it.orientation == orientation }
        }
    }
}
