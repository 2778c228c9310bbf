/*
 * Holds a TipsDialog reference that SelectPhotoPOListener assigns after showing one.
 */
package com.zalrolix.calendar.tools

import com.alnoro.wrenda.commonlibrary.base.IAdaptable

object SelectPhotoPOUtil : IAdaptable {
    @JvmField var tipsDialog: TipsDialog? = null
}
