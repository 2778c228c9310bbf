/*
 * Handles the minus and plus taps on a cart row's quantity. When mbMinReached is true, either
 * direction only shows an OK dialog with the minimum or maximum quantity message. Otherwise, the
 * count moves by one while it is still short of the limit. The new count goes through
 * updateFrameQuantity, is shown in mCountView and is sent to updateCountAndPrice before the tap is
 * logged.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R

// Type 0 steps the quantity down, any other type steps it up; mMinCount is the limit for the step.
class QuantityStepListener(
    val mbMinReached: Boolean,
    val mItem: CartSummaryItem?,
    val mMinCount: Int,
    val mCountView: TextView,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            // Dialog errors, including a null host activity failing the !!, are caught and
            // printed, and the count is left unchanged.
            0 -> if (mbMinReached) {
                try {
                    val activity = NewCartItemUtil.shoppingCart.hostActivity
                    val dialog = AlertDialog.Builder(activity!!)
                    dialog.setMessage(R.string.TXT_HC_MIN_QTY)
                    dialog.setPositiveButton(R.string.TXT_OK) { _, _ -> }.create().show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // The comparison is strict: with mMinCount 1 and a count of 2, one tap gives 1 and
                // the next tap is silently ignored.
                if (mItem!!.item_count > mMinCount) {
                    // The stored count becomes whatever updateFrameQuantity returns, so the value
                    // shown and priced can differ from the plain step.
                    mItem.item_count--
                    mItem.item_count =
                        SelectSizePersonalizedFrameHelper.updateFrameQuantity(mItem.item_count, mItem.itemKey)
                    mCountView.text = mItem.item_count.toString()
                    NewCartItemUtil.updateCountAndPrice(mItem.item_count, mItem)
                    AmplitudeEventHelper.ShoppingCartQuantityDownTapped()
                }
            }

            else -> if (mbMinReached) {
                try {
                    val activity = NewCartItemUtil.shoppingCart.hostActivity
                    val dialog = AlertDialog.Builder(activity!!)
                    dialog.setMessage(R.string.TXT_HC_MAX_QTY)
                    dialog.setPositiveButton(R.string.TXT_OK) { _, _ -> }.create().show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // With mMinCount 5 and a count of 4, a tap gives 5 and any further taps are
                // silently ignored.
                if (mItem!!.item_count < mMinCount) {
                    mItem.item_count++
                    mItem.item_count =
                        SelectSizePersonalizedFrameHelper.updateFrameQuantity(mItem.item_count, mItem.itemKey)
                    mCountView.text = mItem.item_count.toString()
                    NewCartItemUtil.updateCountAndPrice(mItem.item_count, mItem)
                    AmplitudeEventHelper.ShoppingCartQuantityUpTapped()
                }
            }
        }
    }


}
