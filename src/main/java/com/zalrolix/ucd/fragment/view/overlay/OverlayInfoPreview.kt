/*
 * Null-tolerant accessors: slots come back in reversed order, or as an empty list, and the URL may
 * be null.
 */
package com.zalrolix.ucd.fragment.view.overlay

import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.zalrolix.ucd.model.categorys.OverlaySlotInfo

fun OverlayInfo?.getOverlaySlots() : List<OverlaySlotInfo> {
    return this?.slots?.asReversed() ?: arrayListOf()
}

fun OverlayInfo?.getOverlayUrl() : String? {
    return this?.url
}
