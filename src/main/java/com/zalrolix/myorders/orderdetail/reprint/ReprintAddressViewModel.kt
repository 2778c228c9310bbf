/*
 * Holds the address chosen for a reprint as Compose state. It compares each newly picked address
 * with the current one. A new address updates the state and, when ReprintHelper has a listener
 * manager, starts a reprint. The same address shows an alert.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fpie.R
import com.zalrolix.utils.SimpleAlertDialogUtil

class ReprintAddressViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * These lateinit fields must be set before onNewAddressGot runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reprintParams: ReprintParams
    lateinit var orderId: String
    var addressText: String? = null
    lateinit var addressId: String
    val addressState: MutableState<ShippingAddress?> = mutableStateOf(null)

    // Switches the reprint to the new address, or warns when the same address was picked again
    internal fun onNewAddressGot(activity: BaseActivity, address: ShippingAddress) {
        val id = address.id ?: ""
        // If addressId is "A1", picking "A1" shows the alert and picking "B2" takes this branch. A
        // null id becomes empty and is always treated as a change.
        if (id.isEmpty() || id != addressId) {
            addressId = id
            addressState.value = ShippingAddressManager.getAddressById(id)

            // The copy keeps every other reprint parameter and replaces only addressId.
            val newParams = reprintParams.copy(addressId = id)
            var mgr = ReprintHelper.orderListenerManager
            // Without a manager, the address state still changes but no reprint is sent.
            if (mgr != null) {
                SelfServiceUtil.instance.reprintOrder(activity, newParams.orderId, newParams.optionIds?.toTypedArray(), newParams.addressId)
            }
            return
        }
        SimpleAlertDialogUtil.showAlertRes(activity, R.string.CHANGE_ADDRESS_TITLE_SAME_ADDRESS, R.string.CHANGE_ADDRESS_TEXT_SAME_ADDRESS)
    }
}
