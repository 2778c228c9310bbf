/*
 * Handles a dialog button click in one of two ways picked by mode. Mode 0 opens the address picker
 * on the model's current address id, with an EditAddressCallback. Any other mode first fills in a
 * missing address from the account email and stores its id in the model and its reprint params. It
 * then asks SelfServiceUtil to reprint the order when ReprintHelper.orderListenerManager is set.
 */
package com.zalrolix.myorders.orderdetail.reprint

import android.content.DialogInterface
import com.jallator.shippingaddress.ShippingAddressManager
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fplib.FPAccount

class ReprintAddressClickListener(
     val model: ReprintAddressViewModel,
     val activity: BaseActivity,
     val mode: Int
) : DialogInterface.OnClickListener {
     override fun onClick(
           di: DialogInterface?,
           i: Int
    )  {
        when (mode) {
            0 -> ShippingAddressManager.getInstance().startSelectAddress(activity, model.addressId, false, true, EditAddressCallback(activity, model))
             else -> {
                 val addressState = model.addressState
                 // Fall back to the account's address when none has been chosen yet
                 if (model.addressId.isEmpty() || addressState.value == null) {
                     addressState.value = ShippingAddressManager.findAddressByEmail(FPAccount.getEmail())
                     // A null lookup leaves addressId and reprintParams unchanged.
                     addressState.value?.let {
                         model.addressId = it.id
                         // Copying the params keeps the reprint call below in step with the
                         // fallback address id.
                         model.reprintParams = model.reprintParams.copy(addressId = model.addressId)
                     }
                 }

                 model.reprintParams.let { params ->
                     if (ReprintHelper.orderListenerManager != null) {
                         SelfServiceUtil.instance.reprintOrder(activity, params.orderId, params.optionIds?.toTypedArray(), params.addressId)
                     }
                 }
            }
        }
    }
}
