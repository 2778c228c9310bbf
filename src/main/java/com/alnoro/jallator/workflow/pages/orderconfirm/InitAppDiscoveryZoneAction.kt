/*
 * Wraps the activity's app discovery zone setup as a no-argument function value.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

class InitAppDiscoveryZoneAction(private val receiver: OrderConfirmActivity) : () -> Unit {

    override fun invoke() {
        receiver.initAppDiscoveryZoneView()
    }
}
