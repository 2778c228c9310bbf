package com.zalrolix.screens.mydeals.upsell

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.zalrolix.MyDealStatusManager
import com.zalrolix.calendar.libcallback.ICALCallback
import com.zalrolix.calendar.mode.CALBookItem
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.common.MDProductJsonManager

internal class UpsellCalendarCallback : ICALCallback {

    override fun refuseUpsell() {
        MDProductJsonManager.unlinkCurrentProduct()
    }

    override fun checkout(activity: FragmentActivity, isFromCalendar: Boolean) {

        // Only the rectangle calendar's current book is marked edited, and nothing happens when
        // none is open.
        var book = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).currentBook
        if (book != null) {
            book.markEdited()
        }
        // Coming from the calendar reruns upsell setup. Any other path resets the upsell workflow
        // before checkout.
        if (isFromCalendar) {
            MDProductJsonManager.initialize()
        } else {
            MDProductJsonManager.resetUpsellWorkflow()
        }
        MyDealStatusManager.myDealsCheckOut(activity, isFromCalendar)
    }

    override fun onBack() {
        // Setup reruns on every back press, whether or not the book is temporary.
        MDProductJsonManager.initialize()
        val book = CALPhotoBookManager.getInstance().currentBook
        if (book != null && !book.isEdited()) {
            // a temporary calendar is unlinked from its cart item and closed
            val requestedBookId = book.bookId
            val bookIds = MDProductJsonManager.calendarIds

            // Reverse lookup in a map from cart id to calendar id. For example, {"c1": "b7"} with
            // requested id "b7" yields "c1".
            val cartId: String? = bookIds.filter {
                TextUtils.equals(it.value, requestedBookId)
            }.keys.firstOrNull()
            // With no matching cart id both maps stay untouched, but the book is still closed.
            if (cartId != null) {
                MDProductJsonManager.unlinkRealCartItem(cartId)
                bookIds.remove(cartId)
                val item: CALBookItem? = MDProductJsonManager.calBookItemMap.remove(cartId)
            }
            CALPhotoBookManager.getInstance().onPhotoBookClosed()
        }
    }
}
