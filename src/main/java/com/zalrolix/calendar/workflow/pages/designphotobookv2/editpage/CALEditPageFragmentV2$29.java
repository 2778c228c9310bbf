/*
 * Click handler for the edit page's delete control. On an ordinary page it removes that page from
 * the current book and leaves the edit page; on a front or rear cover it only empties the current
 * photo slot and saves the book. With no current page view, or any other page type, the click does
 * nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.View;

import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;

class CALEditPageFragmentV2$29 implements View.OnClickListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$29(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.currentPageView != null && this.fragment.currentPageView.getPageType() == CALPage.PageType.Page) {
            // The page leaves the book, then delete mode ends and the edit page closes.
            CALPhotoBookManager.getInstance().currentBook.removePage(this.fragment.currentPageView.getWDPage());
            // refreshPages runs after removePage, so it works on the book without the removed
            // page.
            CALPhotoBookManager.getInstance().currentBook.refreshPages();
            this.fragment.enterDeleteMode(false);
            this.fragment.designActivity.handleBackFromMenu();

        } else if (this.fragment.currentPageView != null && (this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverFront  || this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverRear)) {
            // Cover pages: clear the photo of the current slot
            CALPhotoSlot photoSlot = this.fragment.currentPageView.getCurrentPhotoSlot();
            this.fragment.currentPageView.clearSlot(photoSlot, null, true);
            // Saving comes after clearSlot, so the stored book already holds the emptied slot.
            CALPhotoBookManager.getInstance().currentBook.saveBook();
        }
    }
}
