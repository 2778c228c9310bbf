/*
 * Handles taps on the full-screen frame offer, choosing the behaviour by the action code given at
 * construction. Code 0 opens a quantity picker. Code 1 writes the chosen quantity to the cart and
 * moves to the address page or sign-in. Any other code goes through the checkout flow without
 * changing cart counts here. Codes other than 0 log a tracking event and an Amplitude event, then
 * close the activity.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.os.Bundle
import android.view.View
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.views.SizeAndCountPickerDialog

class FullScreenPoClickListener(
    private val activity: FullScreenPoActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val dialog = SizeAndCountPickerDialog()
                dialog.resultListener = QuantityResultListener(activity)
                // The picker is seeded with the current quantity. Its result comes back through
                // QuantityResultListener, which updates the label and the cart.
                val args = Bundle().also {
                    it.putInt("count", activity.quantity)
                    it.putString("type", "count")
                }
                dialog.setArguments(args)
                dialog.title = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY)
                dialog.show(activity.supportFragmentManager, "SizeAndCountPickerDialog")
            }

            1 -> {
                TrackRepository.trackEventWithScreen("cta_click", "frame_po")
                AmplitudeEventHelper.sendAmplitudeEvent("Black.Frame.CtaButton.Click", "frame_po")
                val qty = activity.quantity
                val item = SelectSizePersonalizedFrameHelper.findSelectedCartItem()
                // If no cart item holds a frame SKU or the product key with a positive count, the
                // quantity is not stored.
                item?.setSizeCount(qty, SelectSizePersonalizedFrameHelper.getProductKey(), true)
                // This is the same routing as startSelectAddressPage.
                if (Account.hasLogin()) {
                    Account.getAddressBook().gotoAddressPage(activity, true, false)
                } else {
                    SignInActivity.startSignIn(
                        1,
                        "ShippingAddressActivity",
                        activity
                    )
                }
                // The activity finishes after the next page is started, so this screen is not
                // returned to.
                activity.finish()
            }
            else -> {
                TrackRepository.trackEventWithScreen("nothanks_click", "frame_po")
                AmplitudeEventHelper.sendAmplitudeEvent("Black.Frame.NoThanks.Click", "frame_po")
                SelectSizePersonalizedFrameHelper.startCheckoutFlow(activity)
                activity.finish()
            }
        }
    }
}
