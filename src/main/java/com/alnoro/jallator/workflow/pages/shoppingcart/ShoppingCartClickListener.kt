/*
 * Dispatches cart-screen clicks by actionId, with target cast differently in each branch. Ids 0
 * and 2 close caption dialogs, and id 2 also logs a close event when a callback is set. Id 1 asks
 * for confirmation before clearing a back caption. Any other id treats target as a cart data id
 * and opens the upsell editor for that item after resetting cart state.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.utils.MDUcdUtil
import unnamed.DialogClickListener

/**
 * OnClickListener all in one class
 */
class ShoppingCartClickListener(private val target: Any,val actionId : Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(actionId){
            0->{ (target as CaptionDataUneditableFragment).dismiss() }
            1->{
                val cap = target as EditBackCaptionFragment
                // Cancel only closes the dialog through DialogClickListener(0); the caption is
                // cleared only by the positive button, through ClearTextClickListener.
                AlertDialog.Builder(cap.requireContext()).also {
                    it.setTitle(Localize.getString(R.string.TXT_DELETE_CAPTION))
                        .setMessage(Localize.getString(R.string.TXT_DELETE_CAPTION_MSG))
                        .setNegativeButton(R.string.TXT_CANCEL, DialogClickListener(0))
                        .setPositiveButton(R.string.strDelete, ClearTextClickListener(cap))
                }.create().apply {
                    show()
                    // The colors are set after show() because AlertDialog creates its buttons only
                    // once the dialog is shown, so getButton would not find them earlier.
                    getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(cap.requireContext().getColor(R.color.colorPrimary))
                    getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cap.requireContext().getColor(R.color.colorPrimary))
                }
            }
            2->{
                (target as EditBackPrintingFragment)
                    .apply {
                        // The fragment is dismissed first, and the close event is sent only if a
                        // callback is attached.
                        dismiss()
                        callBack?.run {
                            AmplitudeEventHelper.sendAmplitudeEvent("EditCaptionDialog.Close.Tapped")
                        }
                    }
            }
            else ->{
                // This bare cast throws unless target is a String, and it smart-casts target to
                // String for every call below.
                target as String
                // The cart is marked ready and MDUcdUtil is reset before the cart UI is refreshed
                // and notified.
                NewCartItemUtil.cartReady = true
                MDUcdUtil.reset()
                NewCartItemUtil.refreshCartUi()
                NewCartItemUtil.shoppingCart.onCartChanged()
                MyDealsSDKManager.getInstance()
                val activity = NewCartItemUtil.shoppingCart.hostActivity
                // open the upsell editor for this cart item
                MDProductJsonManager.currentDataId = target
                // The current data id is set, its data is cached and its cart references are
                // cleared, all before startUpsell, so the editor starts with that id already in
                // place.
                MDProductJsonManager.cacheTempUcdData(target)
                MDProductJsonManager.clearCartReferences(target)
                MDUpsellManager.getInstance().startUpsell(activity, false, false)
                // isEditFromCart is set only after startUpsell has returned.
                MDUpsellManager.getInstance().isEditFromCart = true
                AmplitudeEventHelper.ShoppingCartEditButtonTapped()
            }
        }

    }



}
