package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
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
            this.fragment.photoScale = 0.0f;
            // 8 is View.GONE, so the edit layout is hidden and takes no space.
            this.fragment.photoEditLayout.setVisibility(8);
            // Edits are committed to the book first, so the page save and updateAllPages below see
            // them.
            CALPhotoBookManager.getInstance().currentBook.commitPageEdits(this.fragment.currentPageView.getWDPage());
            this.fragment.isPhotoEditing = false;
            this.fragment.showPhotoEditMenu(false);
            // A failed page save is only logged. The book is still updated, saved and the page
            // list refreshed.
            try {
                this.fragment.designFragment.saveCurrentPage();
            }
            catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
            }
            CALPhotoBookManager.getInstance().currentBook.refreshPages();
            CALPhotoBookManager.getInstance().save();
            this.fragment.designFragment.refreshPageList();
            this.fragment.designFragment.setPhotoEditMode(false);

        } else if (this.fragment.currentPageView != null && (this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverFront  || this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverRear)) {
            // Cover pages: clear the photo of the current slot
            CALPhotoSlot photoSlot = this.fragment.currentPageView.getCurrentPhotoSlot();
            this.fragment.currentPageView.setPhoto(photoSlot, null, true);
            CALPhotoBookManager.getInstance().save();
        }
    }
}
