/*
 * Handles taps on a cart row's minus and plus buttons, chosen by action 0 for minus and any other
 * value for plus. Each tap does one of two things. If limitReached was already set by the caller,
 * it shows an alert. Otherwise it moves cartItem.item_count one step, lets MyDealsSDKManager
 * adjust that to a priced quantity, and shows the result in quantityView. It then stores a new
 * total through NewCartItemUtil.updateCountAndPrice. NewCartItemUtil.cartReady is set to true
 * before each such change.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpie.R

import unnamed.DialogClickListener

/**
 * limit acts as a floor for minus and a ceiling for plus; limitReached is computed by the caller
 * and is not rechecked against item_count here.
 */
class QuantityButtonListener(val limitReached: Boolean, val cartItem: CartSummaryItem, val limit: Int, val productCode: String, val quantityView: TextView, val action: Int /* 0= sub , other= add*/) : View.OnClickListener {

    override fun onClick(v: View) {

        when (action) {

            0 -> {
                //Already at minimum.
                if (limitReached) {
                    // Any failure building or showing the alert, including a null hostActivity, is
                    // printed and swallowed, and the return below still runs.
                    try {
                        val ctx = NewCartItemUtil.shoppingCart.hostActivity!!
                        val alert = AlertDialog.Builder(ctx)
                        alert.setMessage(R.string.TXT_HC_MIN_QTY)
                        alert.setPositiveButton(R.string.TXT_OK, DialogClickListener(19)).create().show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    return
                }
                // Down arrow to change item quantity
                val previousQuantity = cartItem.item_count
                // Strictly greater, so a row already at limit is left unchanged and no event is
                // logged.
                if (previousQuantity > limit) {
                    NewCartItemUtil.cartReady = true
                    //Let the SDK adjust the decremented quantity.
                    cartItem.item_count = MyDealsSDKManager.nextPriceQuantity(--cartItem.item_count, previousQuantity, productCode)
                    // item_count was decremented in place before the SDK call, so the SDK gets
                    // both the stepped value and the old one; e.g. 3 becomes 2 and is passed with
                    // previousQuantity 3, and whatever it returns is what is shown here.
                    quantityView.setText(cartItem.item_count.toString())

                    // Special product types and copied rows move the stored count by exactly one,
                    // independent of any SDK adjustment to item_count.
                    if (NewCartItemUtil.isSpecialProductType(productCode) || cartItem.isCopyItem) {
                        val oldQty = MDProductJsonManager.getCount(productCode)
                        NewCartItemUtil.updateCountAndPrice(oldQty - 1, cartItem)
                    } else {
                        val productCount = MDProductJsonManager.getCount(productCode)
                        if (NewCartItemUtil.hasRealCartId(productCode) && productCount > 1) {
                            //Since there are more than one product items, store the diff in previous quantity and current quantity of shopping cart as price remove value passed to updateCountAndPrice method.
                            val countValuePassed = previousQuantity - cartItem.item_count
                            // With a real cart id and more than one stored unit, the stored total
                            // drops by the row's actual change; e.g. stored 5 with the row going
                            // from 3 to 2 stores 4. In the other case below, the row's count
                            // becomes the stored total.
                            NewCartItemUtil.updateCountAndPrice(productCount - countValuePassed, cartItem)
                        } else {
                            NewCartItemUtil.updateCountAndPrice(cartItem.item_count, cartItem)
                        }
                    }
                    AmplitudeEventHelper.ShoppingCartQuantityDownTapped()
                }
            }

            else -> {
                //Already at maximum.
                if (limitReached) {
                    try {
                        val ctx: Activity = NewCartItemUtil.shoppingCart.hostActivity!!
                        val alert = AlertDialog.Builder(ctx)
                        alert.setMessage(R.string.TXT_HC_MAX_QTY)
                        alert.setPositiveButton(R.string.TXT_OK, DialogClickListener(17)).create().show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    return
                }
                // Up arrow to change item quantity
                val previousQuantity = cartItem.item_count
                // Mirrors the minus path: the row steps only while strictly below limit, and the
                // SDK is given the incremented value; e.g. row 2 with limit 5 steps to 3.
                if (previousQuantity < limit) {
                    NewCartItemUtil.cartReady = true
                    //Let the SDK adjust the incremented quantity.
                    cartItem.item_count = MyDealsSDKManager.nextPriceQuantity(++cartItem.item_count, previousQuantity, productCode)
                    quantityView.setText(cartItem.item_count.toString())
                    if (NewCartItemUtil.isSpecialProductType(productCode) || cartItem.isCopyItem) {
                        val oldQty = MDProductJsonManager.getCount(productCode)
                        // Moves the stored count up by exactly one, whatever value the SDK
                        // returned for the row.
                        NewCartItemUtil.updateCountAndPrice(oldQty + 1, cartItem)
                    } else {
                        val productCount = MDProductJsonManager.getCount(productCode)

                        if (NewCartItemUtil.hasRealCartId(productCode) && productCount > 1) {
                            //Since there are more than one product items, store the diff in previous quantity and current quantity of shopping cart as price add value passed to updateCountAndPrice method.
                            val countValuePassed = cartItem.item_count - previousQuantity
                            // e.g. stored 4 with the row going from 2 to 3 stores 5.
                            NewCartItemUtil.updateCountAndPrice(productCount + countValuePassed, cartItem)
                        } else {
                            NewCartItemUtil.updateCountAndPrice(cartItem.item_count, cartItem)
                        }
                    }
                    AmplitudeEventHelper.ShoppingCartQuantityUpTapped()

                }
            }


        }
    }
}
