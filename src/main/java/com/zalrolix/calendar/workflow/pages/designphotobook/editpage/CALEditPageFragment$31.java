/*
 * Click handler for the delete control whose outcome is chosen by the page view's type. For an
 * inner page it hides the delete area, removes that page from the current book, leaves delete
 * mode, and notifies the design activity and book listeners. For a front or rear cover it only
 * clears the currently selected photo slot and broadcasts the edit. Any other type, or a null page
 * view, does nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragment$31 implements View.OnClickListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$31(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CALEditPageFragment fragment = this.this$0;
        CALPageView pageView = fragment.pageView;
        if (pageView != null && pageView.getPageType() == CALPage.PageType.Page) {
            fragment.deleteAreaHeight = 0.0F;
            // 8 is View.GONE, so with its height also zeroed the hidden delete area takes no
            // layout space.
            fragment.deleteLayout.setVisibility(8);
            CALPhotoBookManager.getInstance().currentBook.removePage(fragment.pageView.getWDPage());
            fragment.isDeleteMode = false;
            fragment.enterDeleteMode(false);
            // A failure in onPageShrunk is logged and swallowed, so the book refresh, the
            // broadcast and the activity updates below still run.
            try {
                fragment.designActivity.onPageShrunk();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            CALPhotoBookManager.getInstance().currentBook.refreshPages();
            CALPhotoBookManager.getInstance().broadcastBookEdited();
            fragment.designActivity.onPageMoved();
            fragment.designActivity.setEditing(false);
            return;
        }
        CALPageView coverPageView = fragment.pageView;
        if (coverPageView != null && (coverPageView.getPageType() == CALPage.PageType.CoverFront || fragment.pageView.getPageType() == CALPage.PageType.CoverRear)) {
            CALPhotoSlot currentPhotoSlot = fragment.pageView.getCurrentPhotoSlot();
            fragment.pageView.clearSlot(currentPhotoSlot, null, true);
            CALPhotoBookManager.getInstance().broadcastBookEdited();
        }
    }
}
