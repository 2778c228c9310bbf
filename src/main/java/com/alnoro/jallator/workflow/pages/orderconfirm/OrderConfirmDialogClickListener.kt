/*
 * Handles the confirm button of the send-copy dialog. If the cart guid differs from the view
 * model's default PO url, the cart becomes a copy. The current guid is stored as the next
 * reference cart id. Upsell-only items are dropped, and the remaining items lose their upsell data
 * and take the reference key as cartIdx. The cart is then reset and those items are cached back.
 * After that, My Deals and the PO address are reset and the user goes to shipping address entry,
 * or to sign-in first. Any other action code clicks the add-other-canvas button.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import com.jallator.shippingaddress.addressutil.AddressDisplayUtil
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CartItemFilter
import com.alnoro.jallator.CartItemMapFiller
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fpie.R
import org.json.JSONObject
import java.util.Locale

class OrderConfirmDialogClickListener(val activity: OrderConfirmActivity, val action: Int) : DialogInterface.OnClickListener {

    companion object {
        const val TYPE_COPY_ORDER = 0
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            TYPE_COPY_ORDER -> {
                AmplitudeEventHelper.orderSummaryScreenCopyButtonTapped()

                val reorderCartId = Cart.getInstance().guid
                // The case-insensitive match against defaultPoUrl stops a repeat confirm from
                // copying the same cart again, because that value is set to the post-reset guid at
                // the end of this block.
                if (!activity.viewModel.defaultPoUrl.equals(reorderCartId, true)) {
                    val cart = Cart.getInstance()
                    try {
                        // This is the cartID we will start from
                        val refCartId = Cart.getInstance().guid
                        // Save reference cart ids
                        if (cart.refCartIds == null) {
                            cart.refCartIds = JSONObject()
                        }
                        // Keys count up from the stored entries, so with two reference ids already
                        // stored the new key is "R2".
                        val key: String? = String.format(Locale.getDefault(), "R%d", cart.refCartIds.length()) // Next reference cart index
                        cart.putRefCartId(key, refCartId)
                        PersistData.instance().putBoolean("CopyOrder_stored", true)
                        val items = Cart.getInstance().items
                        // clear cart and its related data and set reference ids.
                        for (item in items) {
                            // Upsell-only items leave the cart and unusedItems. AI template items
                            // are removed once no item without an AI template remains.
                            if (item.isJustForUpsell) {
                                Cart.getInstance().removeItem(item)
                                val cartInstance = Cart.getInstance()
                                // A null unusedItems skips to the next item, so the AI-template
                                // check is skipped as well.
                                val unusedItems = cartInstance.unusedItems ?: continue
                                synchronized(unusedItems) {
                                    cartInstance.unusedItems.remove(item)
                                }
                                if (cartInstance.itemsWithoutAiTemplate.isEmpty()) {
                                    cartInstance.removeAiTemplateItems()
                                }
                                continue
                            }
                            // Sizes passing CartItemFilter in mode 0 (upsell filter) or mode 1
                            // (skipped items) go to CartItemMapFiller with the same mode.
                            if (cart.isUpsellFilterEnabled) {
                                item.getSizes().stream().filter(CartItemFilter(cart, item, 0)).forEach(CartItemMapFiller(0, item))
                            }
                            if (cart.skippedItemIds.contains(item.itemId)) {
                                item.getSizes().stream().filter(CartItemFilter(cart, item, 1)).forEach(CartItemMapFiller(1, item))
                            }
                            if (TextUtils.isEmpty(item.cartIdx)) {
                                item.cartIdx = key
                            }
                            item.addMoreFlag = null
                            item.upsellCountMap.clear()
                            item.upsellMetaMap.clear()
                            item.isLowResMap.clear()
                        }
                        // The item list is read before resetCart, and its entries are saved
                        // through saveItemCache after the reset.
                        val currentItems = Cart.getInstance().getItems()
                        Cart.getInstance().clearPromoCodes()
                        MarketCollectTracker.saveCartChangeReason(Cart.getInstance().guid, MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_COPYORDER)

//                        数据重置后，再把数据填充回去
                        val reorderId = cart.reorderId
                        // reorderId is read before the reset and restored after it, along with the
                        // isSendToCopy mark.
                        Cart.getInstance().resetCart()
                        cart.isSendToCopy = true
                        cart.reorderId = reorderId
                        // The no-rush shipping upgrade is removed from the checked, count and
                        // detail maps, so the copy does not keep it.
                        if (Cart.getInstance().photoBoxCheckedUpsellings.contains("upgrade_norush_shipping")) {
                            val upsellCart = Cart.getInstance()
                            upsellCart.photoBoxCheckedUpsellings?.remove("upgrade_norush_shipping")
                            upsellCart.photoBoxUpsellingCounts?.remove("upgrade_norush_shipping")
                            upsellCart.photoBoxUpsellingDetails?.remove("upgrade_norush_shipping")
                        }
                        for (item in currentItems) {
                            cart.saveItemCache(item)
                        }
                    } catch (e: Exception) {
                        // Any failure in the copy is only logged. defaultPoUrl is still updated
                        // and navigation continues.
                        MyLog.error(e.toString())
                    }
                    activity.viewModel.defaultPoUrl = Cart.getInstance().guid
                }

                MyDealsSDKManager.resetMyDeals(true)
                AddressDisplayUtil.resetPO()
                if (Account.hasLogin()) {
                    // The reviewAD extra goes on this activity's own intent before the shipping
                    // address screen opens.
                    activity.intent.putExtra("reviewAD", true)
                    Account.getAddressBook().startShippingAddress(activity, true, true)
                } else {
                    SignInActivity.startSignIn(1, "ShippingAddressActivity", activity)
                }
            }
            else -> {
                activity.findViewById<View>(R.id.btn_add_other_canvas).performClick()
            }
        }
    }
}
