/*
 * Once layout completes in delete mode, decides from the page type, the photos and the book's page
 * count whether the delete area shows. It then feeds the measured delete layout height into the
 * page layout as an extra bottom offset.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.View;
import android.view.ViewTreeObserver;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;

class CALEditPageFragment$15 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$15(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.this$0.isDeleteMode) {
            // The listener removes itself only in delete mode, so it acts once per delete entry;
            // outside delete mode it stays registered and does nothing on each pass.
            this.this$0.deleteLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Deleting is allowed only while the page count is strictly above the minimum; with a
            // minimum of 20, a 20-page book gives false.
            boolean canDelete = CALPhotoBookManager.getInstance().currentBook.getPageCount() > CALDeveloperPreferences.pageMinNum();
            boolean showDelete = true;
            this.this$0.deleteAreaHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 80.0f);
            this.this$0.deleteLayout.setVisibility(View.VISIBLE);
            if (this.this$0.pageView != null && (this.this$0.pageView.getPageType() == CALPage.PageType.CoverFront || this.this$0.pageView.getPageType() == CALPage.PageType.CoverRear)) {
                // On a cover with no wd flag and all photos, the area stays visible and showDelete
                // stays true; otherwise the area is hidden and showDelete follows canDelete.
                if (!this.this$0.pageView.hasPageWithWdFlag() && this.this$0.pageView.hasAllPhotos()) {
                    if (this.this$0.pageView.hasPageWithWdFlag() || !this.this$0.pageView.hasAllPhotos()) {
                        showDelete = canDelete;
                    }
                } else {
                    this.this$0.deleteAreaHeight = 0.0f;
                    this.this$0.deleteLayout.setVisibility(View.GONE);
                    showDelete = canDelete;
                }
            } else {
                if (this.this$0.pageView != null && this.this$0.pageView.getPageType() == CALPage.PageType.Page && !canDelete) {
                    this.this$0.deleteAreaHeight = 0.0f;
                    this.this$0.deleteLayout.setVisibility(View.GONE);
                }
                showDelete = canDelete;
            }
            if (showDelete && this.this$0.deleteLayout != null) {
                int height = this.this$0.deleteLayout.getHeight();
                int deleteAreaHeight = height;
                // Only a positive, changed height triggers a relayout, so an unmeasured layout
                // (height 0) or a repeat pass with the same height does not call
                // updateLayoutValues again.
                if (height > 0 && this.this$0.extraBottomOffset != ((float) deleteAreaHeight)) {
                    this.this$0.extraBottomOffset = (float) deleteAreaHeight;
                    int i = CALEditPageFragment.marginDip15;
                    Log.d("CALEditPageFragment", "getViewTreeObserver--->vertical height of page = (" + this.this$0.extraBottomOffset + ")");
                    this.this$0.updateLayoutValues();
                }
            }
        }
    }
}
