/*
 * Adds screen tracking to every address popup. Because show is final, each subclass reports
 * enter_screen after the base show runs, and AddressDirectionPO also passes showEditButton to the
 * screen id.
 */
package com.jallator.shippingaddress.dialog

import com.jallator.shippingaddress.addressutil.AddressTracking
import com.jallator.shippingaddress.view.ShippingAddressActivity
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.views.dialog.BasePO

abstract class BaseAddressPO(context: ShippingAddressActivity) : BasePO(context) {

    final override fun show() {
        super.show()
        val screenId = AddressTracking.getScreenId(this, (this as? AddressDirectionPO)?.showEditButton ?: false)
        TrackRepository.trackEventWithScreen("enter_screen", screenId)
    }
}
