/*
 * Handles dialog buttons for the shopping cart fragment, branching on a fixed action code passed
 * in at construction. Code 45 opens the address book, 47 starts the deals flow, 11 re-uploads cart
 * images, 48 clears the promo code and 145 removes invalid sizes; any other code only dismisses
 * the dialog. The two re-upload flags are read only for code 11, and the JSON object is read only
 * for code 145.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import com.alnoro.jallator.Cart
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.exp.overrideTransitionClose
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import org.json.JSONObject

/**
 * Shopping Cart Dialog OnClickListener.
 */
class ShoppingCartDialogClickListener(
    private val fragment: ShoppingCartFragment,
    private val action: Int,
    private val reUploadSinglePage: Boolean,
    private val reUpAllPages: Boolean,
    private val `object`: JSONObject?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 45) {
            try {
                // The dialog is dismissed before the address book opens, and any exception is
                // logged and not rethrown.
                dialog.dismiss()
                val m_addressBook = Account.getAddressBook()
                m_addressBook.openAddressBook(fragment.activity, true, true)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        } else if (47 == action) {
            try {
                MyDealsSDKManager.getInstance()
                // These steps run only while a series upsell is active: the dynamic PCU state is
                // reset, the deals flow is started and the host activity is finished. This branch
                // never dismisses the dialog. A detached fragment makes activity!! throw, and that
                // exception is caught below.
                if (MyDealsSDKManager.isSeriesUpsellActive()) {
                    DynamicPCUManager.getInstance().resetState(true, true)
                    MyDealsHelper.getInstance()
                    MyDealsHelper.startMyDealsPostPcu(fragment.activity)
                    fragment.activity!!.finish()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        } else if (action == 11) {
            //app cart re-upload images
            ImageUploadHelper.reUploadAppCart(
                fragment.requireActivity(),
                reUploadSinglePage,
                reUpAllPages
            )
            dialog.dismiss()
        } else if (action == 48) {
            Cart.getInstance().setPromoCode("")
            // The invite-code hint is shown only when the account has neither a referral invite
            // code nor a last order number; otherwise the plain promo-code hint is shown.
            fragment.promoCodeText?.setText(
                if (TextUtils.isEmpty(Account.getRefInviteCode()) && TextUtils.isEmpty(Account.getLastOrderNo())
                ) R.string.str_shoppingcart_promo_invite_code else R.string.str_shoppingcart_promo_code
            )
            dialog.dismiss()
        } else if (action == 145) {
            dialog.dismiss()
            // When the object is null or has no "invalid_size" array, nothing happens after the
            // dismissal.
            `object`?.optJSONArray("invalid_size")?.let {
                SelectSizeHelper.removeInvalidSizes(it)
                // If removing the invalid sizes leaves the cart empty, the user is sent back to
                // size selection; otherwise the cart is refreshed in place.
                if (ShoppingCartFragment.hasCartItems().not()) {
                    // open the size selection page
                    val intent = Intent(fragment.activity!!, SelectSizeActivity::class.java)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    // CLEAR_TOP finishes any activities above an existing SelectSizeActivity in
                    // the task instead of stacking a new copy on top of them.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    fragment.activity!!.startActivity(intent)
                    fragment.activity?.overrideTransitionClose(R.anim.slide_in_right,
                        R.anim.no_animation
                    )
                } else {
                    // refresh cart
                    fragment.refreshCart()
                }
            }
        } else {
            // Unknown codes fall through to a plain dismissal.
            dialog.dismiss()
        }
    }
}
