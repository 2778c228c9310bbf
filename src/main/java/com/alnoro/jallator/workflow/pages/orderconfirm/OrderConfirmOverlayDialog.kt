/*
 * Overlay dialog for the order confirmation screen whose server URL is the message given at
 * construction.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import com.alnoro.jallator.tools.OverlayDialog

class OrderConfirmOverlayDialog(
    activity: OrderConfirmActivity,
    private val message: String?
) : OverlayDialog(activity) {

    override fun getServerUrl(): String? = message
}
