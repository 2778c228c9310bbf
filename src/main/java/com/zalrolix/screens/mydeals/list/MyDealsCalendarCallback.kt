/*
 * Callback for the calendar flow started from the My Deals list. Going back reinitialises the
 * product JSON state, and refusing an upsell unlinks the current product. Checkout marks the
 * rectangle calendar book as paid, then hands over to the My Deals checkout.
 */
package com.zalrolix.screens.mydeals.list

import androidx.fragment.app.FragmentActivity
import com.zalrolix.MyDealStatusManager
import com.zalrolix.calendar.libcallback.ICALCallback
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.common.MDProductJsonManager

class MyDealsCalendarCallback : ICALCallback {
    override fun onBack() = MDProductJsonManager.initialize()

    override fun refuseUpsell() = MDProductJsonManager.unlinkCurrentProduct()

    override fun checkout(activityCtx: FragmentActivity?, upsell: Boolean) {
        // When there is no current book, the paid flag is skipped and checkout still goes ahead.
        CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).currentBook?.apply {
            // Mark the current rectangle calendar book as checked out
            isPaid = true
        }
        // With upsell, the product JSON state is reinitialised; otherwise only the upsell workflow
        // is reset. In both cases the checkout then runs with false as its second argument.
        if (upsell) {
            MDProductJsonManager.initialize()
        } else {
            MDProductJsonManager.resetUpsellWorkflow()
        }
        MyDealStatusManager.myDealsCheckOut(activityCtx, false)
    }
}
