/*
 * Holds a single shared AddAnotherDialog reference, which is null until assigned.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils

import com.zalrolix.views.AddAnotherDialog

object AddCopyUtil {
    @JvmField var dialog: AddAnotherDialog? = null
}
