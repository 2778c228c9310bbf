/*
 * Handles the positive button of two confirmation dialogs, chosen by action: 0 removes a cart row,
 * and any other value keeps a caption unedited. The four constructor values are untyped and are
 * cast per branch, so a caller must pass the types that branch expects or the cast throws
 * ClassCastException. Removal runs through the stored product counts in MDProductJsonManager, then
 * the upsell origin in MDUpsellManager, then the shared NewCartItemUtil.shoppingCart screen. That
 * screen is either refreshed or, when the cart ends up empty inside the upsell flow, left for
 * another screen after all cart state is cleared.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup

import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.workflow.pages.upsell.UpsellShoppingCartActivity
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot

/**
 * When action is 0, target, container, view and data hold a CartSummaryItem, a ViewGroup, a View
 * and a product code String; otherwise they hold a DynamicFragment, a RichCaptionSlot, a
 * DynamicItem and a DynamicLayout.
 */
class CartDialogClickListener(val target: Any?, val container: Any?, val view: Any?, val data: Any?, val action: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        when (action) {

            0 -> {
                val cartItem = target as CartSummaryItem
                val parent = container as ViewGroup
                val itemView = view as View
                val productCode = data as String

                dialog.dismiss()
                NewCartItemUtil.refreshCartUi()
                parent.removeView(itemView)
                // Read before any change, this stored count can cover more units than this row;
                // e.g. stored 5 with a row of 2 leaves 3 via updateCountAndPrice, while a row
                // holding every unit removes the product entirely.
                val previousQuantity = MDProductJsonManager.getCount(productCode)

                // Product types 65 and 103 and copied rows skip the cart id check and go straight
                // to the count comparison.
                if (MDProductJsonManager.getProductTypeId(productCode) == 65 || MDProductJsonManager.getProductTypeId(productCode) == 103 || cartItem.isCopyItem) {
                    if (previousQuantity > cartItem.item_count) {
                        NewCartItemUtil.updateCountAndPrice(previousQuantity - cartItem.item_count, cartItem)
                    } else {
                        MDProductJsonManager.removeProductReferences(productCode)
                    }

                } else {
                    //first check if this product has a real cartId.
                    if (NewCartItemUtil.hasRealCartId(productCode)) {
                        if (previousQuantity > cartItem.item_count) {
                            NewCartItemUtil.updateCountAndPrice(previousQuantity - cartItem.item_count, cartItem)
                        } else {
                            MDProductJsonManager.removeProductReferences(productCode)
                        }
                    } else {
                        // Without a real cart id the product is removed whatever its counts are.
                        MDProductJsonManager.removeProductReferences(productCode)
                    }
                }
                // A removal made during the deals-before-checkout upsell restarts the flow from
                // the upsell screen, but only when MyDealsSDKManager reports all params valid.
                if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
                    //Come from deals
                    if (MyDealsSDKManager.allParamsValid()) {
                        //add upsell screen to start of flow again
                        MDUpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.PCU_FROM_DEEPLINK)
                        MDUpsellManager.getInstance().hasUpsellFlag = true
                    }
                }
                // Notified after the counts change and before the emptiness check below, so
                // listeners see the cart without the removed row.
                NewCartItemUtil.shoppingCart.onCartChanged()
                //Handle the case when all items were removed from shopping cart, and the user is from upsell flow
                if (!MDProductJsonManager.hasProducts() && (NewCartItemUtil.shoppingCart is UpsellShoppingCartActivity)) {
                    if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().getUpsellFromInternal())) {
                        // hostActivity is forced non-null, so a screen without a host throws here.
                        val host: Activity = NewCartItemUtil.shoppingCart.hostActivity!!

                        //Back to mydeals
                        MDUpsellManager.getInstance().backToMyDeals(host)
                    } else {
                        McRibDeluxeDataHelper.getInstance().reset()
                        //Back to home page.
                        val host: Activity = NewCartItemUtil.shoppingCart.hostActivity!!
                        SelfServiceUtil.returnToStart(host)
                    }
                    // Carts and upsell state are cleared only after navigation has been started
                    // with the host activity.
                    MDCart.getInstance().clearCartInstance()
                    MyDealsSDKManager.clearAllCarts()
                    MDUpsellManager.getInstance().resetState()
                    AmplitudeEventHelper.ShoppingCartRemoveButtonTapped()
                    // Returning here skips refreshCart, since the screen is being left.
                    return
                }
                NewCartItemUtil.shoppingCart.refreshCart()
                AmplitudeEventHelper.ShoppingCartRemoveButtonTapped()
            }

            else -> {

                val dynamicFragment = target as DynamicFragment
                val slotModel: CaptionSlot = container as RichCaptionSlot
                val layoutItem = view as DynamicItem
                val dynamicLayout = data as DynamicLayout
                // Writes the slot's current text back as caption 0 of the fragment's template;
                // nothing is written if upsellActivity is null, but the dialog is still dismissed
                // and the event still tracked.
                dynamicFragment.upsellActivity?.setCaptionText(0, dynamicFragment.templateId, slotModel.text)
                dialog.dismiss()
                DynamicFragment.trackCaptionEvent("NoEdit_EditText", layoutItem, dynamicLayout)
            }
        }

    }
}
