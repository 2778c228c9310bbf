/*
 * Acts on the current book's front cover. When the cover holds no photo items and its template
 * does not report having no photos, it starts photo picking for the cover, passing a detached view
 * tagged with the first slot's label when there is one. Otherwise it opens the cover selection
 * screen in foil-cover-only mode with a slide-down transition.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2

import android.content.Intent
import android.view.View
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R

internal class ShowFoilCoverRunnable(private val _activity: CALDesignPhotoBookActivityV2) : Runnable {

    override fun run() {
        // The !! throws when no book is current.
        val book = CALPhotoBookManager.getInstance().currentBook!!
        val photoItem = book.frontCover()
        val template = photoItem.template
        photoItem.photoItems
        val size = photoItem.photoItems.size

        // Empty cover: pick a photo for the first slot; otherwise open the foil cover selection
        if ((size < 1 && !template.hasNoPhotos())) {
            val photoSlots = template.getPhotoSlots(photoItem.layoutMode)
            // Only the first slot is used; a null or empty slot list leaves it null.
            val photoSlot = if (photoSlots != null && photoSlots.size > 0) photoSlots[0] else null
            var view: View? = null
            // The view is never attached to a layout and only carries the slot label as its tag;
            // without a label it stays null.
            if (photoSlot != null && photoSlot.label != null) {
                view = View(_activity)
                view.tag = photoSlot.label
            }
            val firstPhotoItem = book.frontCover()
            _activity.onPickPhoto(view, firstPhotoItem)
            // Returning here keeps the cover screen from also opening.
            return
        }
        val intent = Intent(_activity, CALSelectCoverActivity::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("page_index", 0)
        intent.putExtra("isOnlyShowFoilCover", true)
        // Unlike the foil alert path, this requests foil-only display and turns off the jump to
        // the edit page.
        intent.putExtra("jumptoeditpage", false)
        // The result returns to the activity's onActivityResult with request code 1006.
        _activity.startActivityForResult(intent, 1006)
        _activity.overrideTransitionOpen(R.anim.slide_in_down, R.anim.no_animation)
    }
}
