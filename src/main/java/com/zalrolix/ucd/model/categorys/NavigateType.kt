/*
 * Maps the integer codes 0 and 1 to two navigation targets and back.
 */
package com.zalrolix.ucd.model.categorys

import kotlin.jvm.JvmStatic

enum class NavigateType(val value: Int) {
    DesignerPager(0),
    PdpPager(1),;

    companion object {
        @JvmStatic
        fun fromInt(value: Int?): NavigateType? {
            if (value == null) {
                return null
            }
            // This is a linear scan over the constants, so a null or unknown code returns null
            // instead of throwing.
            for (navigateType in NavigateType.entries) {
                if (navigateType.value == value) {
                    return navigateType
                }
            }
            return null
        }
    }
}
