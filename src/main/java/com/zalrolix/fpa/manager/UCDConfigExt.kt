/*
 * Maps a UCD configuration to the first known upgrade key that its customer has selected, or to an
 * empty string when none match.
 */
package com.zalrolix.fpa.manager

import com.zalrolix.ucd.model.UCDConfigurations

object UCDConfigExt {
    val upgradeKeys = listOf(
        "upgrade_mag_frame",
        "upgrade_frames",
        "upgrade_canvas",
        "upgrade_foamboard"
    )

    fun UCDConfigurations.findUpgradeKey(): String {
        val upsellKeys = customerConfig?.run {
            upsellings?.filter { it.selected ?: false }
                ?.mapNotNull { it.upsellKey }?.filter { it.isNotEmpty() }?.toSet()
        } ?: emptySet()
        // intersect keeps the order of upgradeKeys, so selected keys {upgrade_canvas,
        // upgrade_frames} give upgrade_frames.
        return upgradeKeys.intersect(upsellKeys).firstOrNull() ?: ""
    }
}
