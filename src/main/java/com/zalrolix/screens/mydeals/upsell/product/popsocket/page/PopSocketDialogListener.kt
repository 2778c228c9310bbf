/*
 * Handles a button press in a pop socket upsell dialog, with the constructor's action choosing one
 * of two flows. For action 0, it first reads the parent project id and the parent cart item JSON.
 * It then clears related products, upsell photos and pop socket state, and goes back. If pop
 * socket data was ready and both saved values exist, it rebuilds the parent product, and for
 * dynamic items its cart item and template. For any other action, it either checks out or restores
 * the pending pop socket items' cart state and refreshes prices.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.page

import android.content.DialogInterface
import android.text.TextUtils
import com.zalrolix.MyDealStatusManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductItemType
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import org.json.JSONObject

class PopSocketDialogListener(
    val fragment: PopSocketFragment,
    val action: Int// 0 clean cart 1 check out
) : DialogInterface.OnClickListener {

    /**
     * The index of the pressed button is ignored, so every button of the dialog runs the same flow
     * for a given action.
     */
    override fun onClick(dialogInterface: DialogInterface, index: Int) {

        when (action) {
            0 -> {
                dialogInterface.dismiss()
                // The ready flag is copied into a local here because it is set to false further
                // down, while the restore step still needs the earlier value.
                val popsocketReady = PopSocketItemManager.getInstance().isDataReady()
                var projectId: String? = null
                var parentCartItemJson: JSONObject? = null
                if (popsocketReady) {
                    // The parent id and parent cart item JSON are read before
                    // removeRelatedProducts and the cart clearing run, and are used afterwards
                    // only if both were found.
                    projectId =MDProductJsonManager.getRelateParentId()
                    val lastCartItemId = MDProductJsonManager.getLastCartItemId()
                    if (!lastCartItemId.isNullOrEmpty()) {
                        // Follows params, then relate_parent_real_cart_item, in the JSON of the
                        // last cart item. Any missing level yields null, which skips the restore
                        // below.
                        parentCartItemJson = MDProductJsonManager.productJsonMap[lastCartItemId]?.optJSONObject("params")?.optJSONObject("relate_parent_real_cart_item")
                    }
                }
                MDProductJsonManager.removeRelatedProducts()
                MDCart.getInstance().clearUpsellPhotos(MDUpsellManager.getInstance().currentProduct.upsellType)
                PopSocketItemManager.getInstance().ready = false
                (fragment.activity as MDUpsellActivity).handleBack()

                if (popsocketReady) {
                    // TextUtils.isEmpty is true for null as well, so passing this check is what
                    // the projectId!! below relies on.
                    if (!TextUtils.isEmpty(projectId) && parentCartItemJson!=null) {
                        MDProductJsonManager.setDataId(projectId!!)
                        MDUpsellManager.getInstance().resetAllItems()
                        MDCart.getInstance().clearCartInstance()
                        val parentParams = parentCartItemJson.optJSONObject("params")
                        if (parentParams!=null) {
                            val skuJson = parentParams.optJSONObject("product_info_json")
                            // product_type may be held as an MD_UPSELL_TYPE object or as its name
                            // string. valueOf throws IllegalArgumentException for a string that
                            // names no constant, including the empty string optString returns when
                            // the key is absent.
                            val productType = parentParams.opt("product_type").let {
                                if (it is MD_UPSELL_TYPE) {
                                    it
                                }
                                else {
                                    MD_UPSELL_TYPE.valueOf(parentParams.optString("product_type"))
                                }
                            }
                            // The parent product and its upsell setup are rebuilt only when
                            // product_info_json is present; the dynamic item restore below does
                            // not depend on it.
                            if(skuJson!=null){
                                val parentSkuInfo = MDProductFactory.createProductFromSkus(skuJson, false)
                                MDUpsellManager.getInstance().setProductWithFrom(productType, parentSkuInfo, parentSkuInfo?.defaultValue)
                                DynamicPCUManager.getInstance().prepareUpsell(true, true)
                            }
                            if (MDProductItemType.DynamicItem == MDProductJsonManager.toProductItemType(productType)) {
                                // Only the first entry of item_class_json is restored, and its
                                // cart items, quantity and template name are copied into the
                                // dynamic managers.
                                val parentItem = DynamicItem(parentParams.optJSONArray("item_class_json")?.optJSONObject(0))
                                MDProductJsonManager.replaceCartItems(parentItem.cartItems)
                                parentItem.setQuantity(parentParams.optInt("count"))
                                DynamicItemManager.getInstance().putItem(parentItem, parentItem.templateName)
                                TemplateManager.getInstance().currentTemplateId = parentItem.templateName
                                DynamicPCUManager.getInstance().setSkuKey(parentItem.skuKey)
                                MDUpsellManager.getInstance().setCartItemId(parentItem.cartItems[0])
                                DynamicPCUManager.getInstance().templateName = parentItem.templateName
                            }
                        }
                    }
                }

                // The reset runs whether or not the parent was restored.
                PopSocketItemManager.getInstance().reset()
            }
            else -> {
                // This branch runs for every action other than 0.
                dialogInterface.dismiss()
                if(MDProductJsonManager.isUpsellSupportedApp()){
                    if(MDProductJsonManager.cartSyncPending) {
                        // When a cart sync is pending, this template's pop socket item is stored
                        // as the pending result before the child cart items are linked and the
                        // pending state is reset.
                        MDProductJsonManager.pendingResult =  PopSocketItemManager.getInstance().getOrCreateItem(fragment.templateId)
                        MDProductJsonManager.linkChildCartItems()
                        MDProductJsonManager.resetPendingState()
                    }
                    MyDealStatusManager.myDealsCheckOut(fragment.activity as MDUpsellActivity, false)
                }
                else {
                    // restore the items' previous cart state
                    for (popsocketItem in PopSocketItemManager.getInstance().pendingItems){
                        popsocketItem.restoreCartItems()
                    }
                    (fragment.activity as MDUpsellActivity).refreshPrices()
                }
            }
        }
    }
}
