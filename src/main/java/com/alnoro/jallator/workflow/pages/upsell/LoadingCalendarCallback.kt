/*
 * Bridges calendar library events to the app. Refusing the upsell unlinks the current product, and
 * sign-in opens SignInActivity. Checkout marks the current rectangle-calendar book paid, resets
 * product JSON state, then starts My Deals checkout; back reinitializes that state.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.zalrolix.MyDealStatusManager
import com.zalrolix.calendar.libcallback.ICALCallback
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.common.MDProductJsonManager

class LoadingCalendarCallback : ICALCallback {
    override fun refuseUpsell() {
        MDProductJsonManager.unlinkCurrentProduct()
    }

    override fun jumpToSignIn(activity: Activity?, backClass: String?) {
        SignInActivity.startSignIn(
            1, backClass,
            activity!!
        )
    }

    override fun checkout(activity: FragmentActivity?, noProductFromCart: Boolean) {
        val bookManager =
            CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar)
        val dataBook = bookManager.currentBook
        if (dataBook != null) {
            dataBook.isPaid = true
        }
        // With no product from the cart, product JSON state is fully reinitialized; otherwise only
        // the upsell workflow is reset.
        if (noProductFromCart) {
            MDProductJsonManager.initialize()
        } else {
            MDProductJsonManager.resetUpsellWorkflow()
        }
        MyDealStatusManager.myDealsCheckOut(activity, false)
    }

    override fun onBack() {
        MDProductJsonManager.initialize()
    }
}
