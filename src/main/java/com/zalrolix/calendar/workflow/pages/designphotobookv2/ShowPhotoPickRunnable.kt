/*
 * Runs after the template dialog's delay. It gives the arrange fragment, if present, a new
 * selected page view made by CALPageViewProvider from arguments 0, 200 and 200, then starts photo
 * picking for the current book's front cover. The slot label comes from the first photo slot of
 * the listener's template in the listener's page layout mode.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.view.View
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider

internal class ShowPhotoPickRunnable(private val _dialogListener: TemplateDialogClickListener) : Runnable {

    override fun run() {
        val act = _dialogListener.activity

        val arrangeFragment = act.arrangePageFragment
        if (arrangeFragment != null) {
            CALPageViewProvider.instance()
            // Always replaces the selection, unlike the dialog listener, which only fills a
            // missing one.
            arrangeFragment.selectedPageView = CALPageViewProvider.createPageView(act, 0, 200, 200)
        }

        // Now, popup photo pick
        val photoBook = CALPhotoBookManager.getInstance().currentBook
        // With no current book nothing is picked, though the page view above is still set.
        if (photoBook != null) {
            val template = _dialogListener.template
            // Slots come from the listener's template and page, while the photo goes to the front
            // cover.
            val slots = template.getPhotoSlots(_dialogListener.page.layoutMode)
            val photoSlot = if (slots != null && slots.size > 0) slots[0] else null
            var slotView: View? = null
            // Without a slot or label no view is made, so onPickPhoto receives null.
            if (photoSlot != null && photoSlot.label != null) {
                slotView = View(act)
                slotView.tag = photoSlot.label
            }
            act.onPickPhoto(slotView, photoBook.frontCover())
        }
    }
}
