/*
 * Reacts to the end of an image upload batch for one photo book. On failure the book is fetched
 * again by id through the RectangleCalendar manager and its pages are refreshed if it is found. On
 * success the uploaded cart items are marked, upload tasks are pruned, the book is flagged as in
 * the cart, and the user goes to checkout or to size selection.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.workflow.pages.selectsize.CALBaseSelectBookSizeActivity
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeFrom
import com.zalrolix.fplib.upload.imageupload.ImageUploadDoneListener
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import java.util.stream.Collectors

internal class CALDesignPhotoBookActivityV2_30(private val book: CALPhotoBook, private val activity: CALDesignPhotoBookActivityV2) : ImageUploadDoneListener {
    override fun onUploadFailed() {
        val bookNew: CALPhotoBook? = CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).switchToBook(this.book.bookId)
        bookNew?.refreshPages()
    }

    override fun onUploadDone() {
        val book = this.book
        val items = book.getCartItemList()
        val host = this@CALDesignPhotoBookActivityV2_30.activity
        // A null or empty item list skips the marking, but pruning and navigation still run.
        if (items != null && !items.isEmpty()) {
            val list = items.stream().map { it.toUploadPhoto() }
                .collect(Collectors.toList())
            val tasks = ImageUploadManager.getSuccessfulTask(host, list)
            CALPhotoBook.markUploadedItems(tasks, items)
        }
        ImageUploadManager.pruneUploadTask(host)
        CALPhotoBookManager.getInstance().markBookInCart(book.bookId)
        // && binds tighter than ||, so e.g. fromRealCart=true with fromReorder=false goes to
        // checkout whatever fromEdit is.
        if (host.fromEdit && AppInfo.isSAApp() && !host.fromContinue || host.fromRealCart && !host.fromReorder) {
            CALStatusManager.checkout(host, host.updateRealCartData)
            return
        }
        val order = book.bookId
        CALBaseSelectBookSizeActivity.show(host, CALSelectSizeFrom.NORMAL, order, false)
    }
}
