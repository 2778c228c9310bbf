/*
 * Handles taps on a cart row's edit and remove buttons, choosing the action from mType. Types 0
 * and 2 are edits: they refresh the cart and, for an envelope, return-address or accessory
 * sub-item, load that item's product data and then open MDHolidayCardActivity or the upsell flow.
 * Type 1 and every other type are removals; for a return-address sub-item, the other types also
 * strip the address from the cached product JSON. Every branch starts by updating the cart UI
 * through NewCartItemUtil and ends by logging an edit or remove tap. mItem is nullable, but each
 * branch dereferences it with !!, so a listener built with null throws on its first click.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartExperiment
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.ucd.utils.MDUcdUtil

import org.json.JSONObject

/**
 * mType and mItem are fixed at construction, so one instance serves a single button of a single
 * row.
 */
class CartEditClickListener(
    val mType: Int,
    val mItem: CartSummaryItem?
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Both editor intents below carry this same origin value under INTENT_PARAM_FROM.
        val comeFrom = COME_FROM.CHECKOUT
        when (mType) {
            0 -> {
                NewCartItemUtil.refreshCartUi()
                NewCartItemUtil.shoppingCart.onCartChanged()
                // TextUtils.equals treats a null subType as unequal to "envelope", so a missing
                // sub-type never opens the editor. Types 0 and 1 check subItemEnvelope, while type
                // 2 and the other types check subItem.
                if (TextUtils.equals(mItem!!.subItemEnvelope.subType, "envelope")) {
                    // The data id is set and its data loaded before MDHolidayCardActivity is
                    // started, so the editor opens on this item's realCartId.
                    MDProductJsonManager.setDataId(mItem.realCartId)
                    MDProductJsonManager.loadData(mItem.realCartId)
                    // With the real-cart experiment on, the MyDeals SDK manager is switched off
                    // before leaving the cart; with it off, the enabled flag keeps its value.
                    if (MDRealCartExperiment.isEnabled()) {
                        MyDealsSDKManager.getInstance().enabled = false
                    }
                    val activity = NewCartItemUtil.shoppingCart.hostActivity
                    val intent = Intent(activity, MDHolidayCardActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM", comeFrom)
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    intent.putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", true)
                    intent.putExtra("INTENT_PARAM_FROM_SHOPPING_CART_BY_EDIT", true)
                    // This is the only extra that differs from the type 2 intent, which sends
                    // edit_return_address instead.
                    intent.putExtra("edit_hc_envelope", true)
                    intent.addCategory("android.intent.category.DEFAULT")
                    // hostActivity is dereferenced with !!, so a missing host activity throws
                    // here, after the product data has already been loaded.
                    activity!!.startActivity(intent)
                }
                AmplitudeEventHelper.ShoppingCartEditButtonTapped()
            }

            1 -> {
                NewCartItemUtil.refreshCartUi()
                // Both branches make the same two calls, so envelope and other rows get the same
                // change notification and refresh.
                if (TextUtils.equals(mItem!!.subItemEnvelope.subType, "envelope")) {
                    NewCartItemUtil.shoppingCart.onCartChanged()
                    NewCartItemUtil.shoppingCart.refreshCart()
                } else {
                    NewCartItemUtil.shoppingCart.onCartChanged()
                    NewCartItemUtil.shoppingCart.refreshCart()
                }
                AmplitudeEventHelper.ShoppingCartRemoveButtonTapped()
            }

            2 -> {
                // cartReady is set and MDUcdUtil is reset before the UI refresh, ahead of either
                // editor being opened.
                NewCartItemUtil.cartReady = true
                MDUcdUtil.reset()
                NewCartItemUtil.refreshCartUi()
                NewCartItemUtil.shoppingCart.onCartChanged()
                // Any sub-type other than return_address or accessory_item only refreshes the cart
                // and logs the tap.
                if (mItem!!.subItem.subType == "return_address") {
                    // A null realCartId falls back to the empty string for both the current id and
                    // the load.
                    MDProductJsonManager.currentDataId = mItem.realCartId ?: ""
                    MDProductJsonManager.loadData(mItem.realCartId ?: "")
                    if (MDRealCartExperiment.isEnabled()) {
                        MyDealsSDKManager.getInstance().enabled = false
                    }
                    val activity = NewCartItemUtil.shoppingCart.hostActivity
                    val intent = Intent(activity, MDHolidayCardActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM", comeFrom)
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    intent.putExtra("INTENT_PARAM_IS_UPDATE_REAL_CART_DATA", true)
                    intent.putExtra("INTENT_PARAM_FROM_SHOPPING_CART_BY_EDIT", true)
                    intent.putExtra("edit_return_address", true)
                    intent.addCategory("android.intent.category.DEFAULT")
                    activity!!.startActivity(intent)
                } else if (mItem.subItem.subType == "accessory_item") {
                    // Accessory items are keyed by the sub-item's realCartItemId, not the cart id.
                    // That id is made current, its cart references are cleared and its UCD data is
                    // cached, in that order, before navigating.
                    MDProductJsonManager.currentDataId = mItem.subItem?.realCartItemId ?: ""
                    MDProductJsonManager.clearCartReferences(mItem.subItem?.realCartItemId ?: "")
                    MDProductJsonManager.cacheTempUcdData(mItem.subItem?.realCartItemId ?: "")
                    val activity = NewCartItemUtil.shoppingCart.hostActivity
                    // hostActivity is passed to navigateUpsell without a null check.
                    MDUpsellManager.getInstance().navigateUpsell(activity, false, false)
                }
                AmplitudeEventHelper.ShoppingCartEditButtonTapped()
            }

            else -> {
                NewCartItemUtil.refreshCartUi()
                if (mItem!!.subItem.subType == "return_address") {
                    // Strip the return address from the cached product JSON of this cart item
                    val cartJson = MDProductJsonManager.productJsonMap[mItem.realCartId]
                    if (cartJson != null) {
                        val paramsObj = cartJson.optJSONObject("params")
                        if (paramsObj != null) {
                            val itemClassObjects = paramsObj.optJSONArray("item_class_json")
                            if (itemClassObjects != null) {
                                // Only the first entry of item_class_json loses its
                                // returnAddressItem key; later entries keep theirs.
                                val classObj = itemClassObjects.optJSONObject(0)
                                classObj?.remove("returnAddressItem")
                            }
                            // This looks up the same map key as cartJson, so both edits apply to
                            // the one cached cart entry.
                            val cartObj = MDProductJsonManager.productJsonMap[mItem.realCartId]
                            if (cartObj != null) {
                                val itemObjects = cartObj.optJSONArray("items")
                                if (itemObjects != null) {
                                    // Unlike the opt calls around it, getJSONObject throws a
                                    // JSONException when items is empty or its first entry is not
                                    // an object.
                                    val itemObj = itemObjects.getJSONObject(0)
                                    if (itemObj != null) {
                                        val skuObj = itemObj.optJSONObject("sizes")
                                        if (skuObj != null) {
                                            // The size entry is chosen by params.sku_key, so the
                                            // return_address property is removed only from that
                                            // size.
                                            val propertyObj = skuObj.optJSONObject(paramsObj.optString("sku_key"))
                                            if (propertyObj != null) {
                                                val property = propertyObj.optJSONObject("properties")
                                                property?.remove("return_address")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The holiday card cart's returning address is cleared whether or not the JSON
                    // edits above found anything.
                    MDHolidayCardCart.getInstance().putReturningAddressJSON(null)
                }
                // The notify and refresh run after both the JSON edits and the address reset.
                NewCartItemUtil.shoppingCart.onCartChanged()
                NewCartItemUtil.shoppingCart.refreshCart()
                AmplitudeEventHelper.ShoppingCartRemoveButtonTapped()
            }
        }
    }
}
