/*
 * Pairs an icon resource, zone type and label for one springboard row. The custom hashCode
 * combines the same three fields that the generated equals compares, using multiplier 31, so equal
 * entities hash equally.
 */
package com.zalrolix.fp.commonbusiness.springboard

import androidx.compose.runtime.internal.StabilityInferred

import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper.EAppZoneType

@StabilityInferred(parameters = 0)
data class SprintBoardOrderEntity(
    val iconResId: Int,
    val appZoneType: EAppZoneType,
    val text: String
) {
    override fun hashCode(): Int {
        var result = iconResId.hashCode()
        result = result * 31 + text.hashCode()
        result = result * 31 + appZoneType.hashCode()
        return result
    }

    override fun toString(): String {
        return "SprintBoardOrderEntity(iconResId=$iconResId, text=$text, appZoneType=$appZoneType)"
    }
}
