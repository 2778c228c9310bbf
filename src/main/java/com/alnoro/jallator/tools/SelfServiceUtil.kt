package com.alnoro.jallator.tools

import androidx.camera.core.impl.utils.a_2
import androidx.compose.foundation.text.selection.c
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiInterface
import com.zalrolix.common.add
import com.zalrolix.myorders.orderdetail.reorder.ReorderViewModel
import com.zalrolix.order.Item
import com.zalrolix.order.Order
import com.zalrolix.repository.MyDealsRepository

object SelfServiceUtilKt {
    fun startReorder(
        activity: MyOrderDetailActivity,
        viewModel: ReorderViewModel,
        order: Order?,
        item: Item,
        needLogin: Boolean,
        isPCS: Boolean
    ) {
        // All four actions are built before the order is checked, but none of them is used when
        // the order is null.
        val updateCart = c(item, needLogin, isPCS, 1)
        val updatePhoto = CartPhotoAssignAction(activity, order, needLogin, isPCS)
        val assignAddress = this::updateAddress
        val gotoUpsell = a_2(activity, 27)
        if (order == null) {
            return
        }
        // The preview path falls back from thumbnail to cover, then to an empty string, and is
        // stored only for items with a real cart item id.
        if (!item.realCartItemId.isNullOrEmpty()) {
            var previewPath = item.thumbnail;
            if (previewPath == null || previewPath.isEmpty()) {
                previewPath = item.cover;
                if (previewPath == null || previewPath.isEmpty()) {
                    previewPath = "";
                }
            }
            PersistData.instance().putString("mydealsPreviewPath", previewPath);
        }
        val realCartItemId = item.realCartItemId;
        // The cart version sent is always "4.0".
        val reorderMap =
            mutableMapOf("orderID" to order.orderId, "cartVersion" to "4.0")
        // The product, upsell and calendar fields are added only when a real cart item id exists.
        if (!realCartItemId.isNullOrEmpty()) {
            val myDealsRepository = MyDealsRepository.getInstance()
            reorderMap.add("realCartItemId", realCartItemId)
                .add("productTypeId", item.productTypeId.toString())
                .add("upsellType", myDealsRepository.getUpsellTypeJsonObject().toString())
                .add("calendarId", item.calendarId);
        }
        // Loading is shown before the request is sent.
        viewModel.showLoading(activity, isPCS)
        val reorderAPIObserver =
            ReorderViewModel.StartReorderCallback(
                activity,
                viewModel,
                updateCart,
                item,
                order,
                realCartItemId,
                updatePhoto,
                assignAddress,
                gotoUpsell
            )
        ApiClient.getService(ApiInterface::class.java).reorder(reorderMap).v(reorderAPIObserver)
    }

    private fun updateAddress(id: String) {
        // For a send-to-friend cart the shipping address is left unchanged.
        if (Cart.getInstance().isSendToFriend) return
        val shippingAddress: ShippingAddress? =
            ShippingAddressManager.getInstance().getAddressById(id)
        // The id is recorded in the address book even if no address is found for it.
        Account.getAddressBook().setOutsideAddressId(id)
        Cart.getInstance().setShippingAddress(shippingAddress)
    }
}
