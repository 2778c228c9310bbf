/*
 * Runs as a no-argument callback. It passes the order's address id on when that id is non-empty
 * and copies the products map into MDSelfServiceManager.buyILoveProducts. It then hands off to
 * ReorderViewModel.reorderMDProducts.
 */
package com.zalrolix.myorders.orderdetail.reorder

import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.zalrolix.common.MDSelfServiceManager
import com.zalrolix.order.Item
import com.zalrolix.order.Order

class ReorderMDProductsAction(
    private val order: Order,
    private val onAddressId: (String) -> Unit,
    private val productsMap: Map<String, Any?>,
    private val model: ReorderViewModel,
    private val activity: MyOrderDetailActivity,
    private val item: Item,
    private val upsellHandler: (Boolean) -> Unit,
    private val variant: Int) : (() -> Unit) {
        override fun invoke() {
            order.addressId?.takeIf { it.isNotEmpty() }?.let {
                onAddressId(it)
            }

            MDSelfServiceManager.buyILoveProducts = HashMap(productsMap)

            // Variant 0 gives false and variant 1 gives true; ReorderViewModelStartReorder1 builds
            // one action of each.
            val showUpsell = variant != 0
            model.reorderMDProducts(activity, showUpsell, item, upsellHandler)
        }
    }
