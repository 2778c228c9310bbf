/*
 * Handles taps on cart actions, with the branch chosen by actionId and with target and
 * targetViewData cast to a different type in each branch. Action 0 reads the caption typed into
 * the back-print binding, sends an analytics event, applies the caption through the callback's
 * fragment and then dismisses the dialog. Action 1 opens an overlay dialog for a banner's link.
 * Any other id removes an upselling item from the cart, then refreshes the cart list, its change
 * state and its price.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import com.alnoro.jallator.Cart
import com.alnoro.jallator.main.databinding.FpLayoutEditBackprintCaptionBinding
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.common.MDProductJsonManager
import org.json.JSONObject

/**
 * target and targetViewData are untyped, so an actionId paired with the wrong objects throws
 * ClassCastException at click time rather than at construction.
 */
class CartActionClickListener(val actionId: Int,val target: Any,private val targetViewData:Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when(actionId){
                0->{
                (target as EditBackPrintingFragment).also {
                    // If the fragment has no callback, the caption is not applied, but the dialog
                    // is still dismissed below.
                    callBack -> callBack.callBack?.run {
                        val text = targetViewData as FpLayoutEditBackprintCaptionBinding
                        // The text is read when the tap happens, so the latest edited caption is
                        // the one applied.
                        var mText = text.editText.text.toString()
                        (this as CaptionCallBack).run {
                            AmplitudeEventHelper.sendAmplitudeEvent("EditCaptionDialog.AddCaption.Tapped")
                            fragment.applyBackPrintCaption(mText)
                        }
                    }
                    

                    // Runs outside the callback block, so the dialog closes whether or not a
                    // callback was set.
                    callBack.dismiss()
                }
            }
            // optString does not throw when the banner JSON has no "link" key.
            1->{
                (target as BannerImageLoadListener).fragment.showOverlayDialog((targetViewData as JSONObject).optString("link"),true)
            }
            else->{
                // In the fallback branch, target is the photo id that keys both the upsellings
                // collection and the checked state, and targetViewData is the cart summary row.
                val photoId = target as String
                var data = targetViewData as CartSummaryItem
                Cart.getInstance().upsellings?.remove(photoId)
                Cart.getInstance().setPhotoBoxChecked(photoId, false)
                val productId = MDProductJsonManager.getProductTypeId(data.realCartId)
                // Product type ids 65 and 103 both turn off the gift mailer on the rectangle
                // calendar manager and clear its upselling key after the item is removed.
                if (productId == 65) {
                    CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).setGiftMailerEnabled(false)
                    CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).setGiftMailerUpsellingKey(null)
                } else if (MDProductJsonManager.getProductTypeId(data.realCartId) == 103) {
                    CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).setGiftMailerEnabled(false)
                    CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).setGiftMailerUpsellingKey(null)
                }
                // The cart list is redrawn, the cart is notified of the change, and then the price
                // is recomputed.
                NewCartItemUtil.refreshCartUi()
                NewCartItemUtil.shoppingCart.onCartChanged()
                NewCartItemUtil.shoppingCart.refreshPrice()
            }
        }
    }

}
