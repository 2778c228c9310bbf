/*
 * Handles dialog button presses for the UUCD screen, choosing by the action code given at
 * construction and ignoring which button was pressed. Every branch dismisses the dialog first.
 * Action 0 exits and checks out. Action 1 settles a pending cart sync, resets upsell state, then
 * opens the shopping cart for PhotoArt or the My Deals checkout otherwise. Actions 2 and 3 both
 * navigate back from the designer.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.content.DialogInterface

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment

class MDUUCDDialogClickListener(val activity: MDUUCDActivity, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                di.dismiss()
                activity.exitAndCheckout()
            }
            1 -> {
                di.dismiss()
                // Child cart items are linked only while a sync is pending, and the pending state
                // is cleared afterwards.
                if (MDProductJsonManager.cartSyncPending) {
                    MDProductJsonManager.linkChildCartItems()
                    MDProductJsonManager.resetPendingState()
                }
                // Upsell state is reset on both checkout paths, before the app check.
                MDUpsellManager.getInstance().resetState()
                if (AppInfo.getAppName() == APP_NAME.PhotoArt) {
                    FPAManager.startShoppingCart(activity)
                } else {
                    activity.checkoutMyDeals()
                }
            }
            2 -> {
                di.dismiss()
                activity.navigateBackFromDesigner()
            }
            3 -> {
                di.dismiss()
                activity.navigateBackFromDesigner()
            }
            else -> {
                di.dismiss()
                // The suppression flag is set before onCloseClick runs. If there is no designer
                // fragment, only the flag changes.
                activity.isAddAnotherSuppressed = true
                val designerFragment: MDDesignerFragment? = activity.designerFragment
                designerFragment?.onCloseClick()
            }
        }
    }
}
