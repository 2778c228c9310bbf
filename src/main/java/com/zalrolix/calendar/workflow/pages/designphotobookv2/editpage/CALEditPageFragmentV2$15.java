/*
 * After a layout pass in delete mode, decides whether the delete bar is shown and how tall it is
 * meant to be. It then measures the real container height and asks the fragment to recompute its
 * layout only when that measured height changes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.View;
import android.view.ViewTreeObserver;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;

/**
 * In delete mode, sizes the delete bar after layout and lays the page out again when its
 * height changes.
 */
class CALEditPageFragmentV2$15 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$15(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.fragment.deleteMode) {
            // The listener is removed only in delete mode. Outside it, the listener stays
            // registered and does nothing on each pass.
            this.fragment.deleteContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            boolean checkHeight = true;
            // True when the current book has more pages than the developer-preference minimum.
            boolean hasExtraPages = CALPhotoBookManager.getInstance().currentBook.getPageCount() > CALDeveloperPreferences.pageMinNum();
            // The default bar height is 80 dp in pixels, e.g. 160 px at density 2, kept unless a
            // branch below hides the bar.
            this.fragment.deleteBarHeight = (float) DeviceUtil.dipToPixels(AppInfo.getApplication(), (float) 80);
            this.fragment.deleteContainer.setVisibility(View.VISIBLE);
            // For non-cover pages, or when there is no page view, a plain Page hides the bar when
            // the book has no page above the minimum, and the height check then runs only if such
            // pages exist.
            if (this.fragment.currentPageView == null || !(this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverFront || this.fragment.currentPageView.getPageType() == CALPage.PageType.CoverRear)) {
                if (this.fragment.currentPageView != null && this.fragment.currentPageView.getPageType() == CALPage.PageType.Page && !hasExtraPages) {
                    this.fragment.deleteBarHeight = 0.0f;
                    this.fragment.deleteContainer.setVisibility(View.GONE);
                }
                checkHeight = hasExtraPages;
            } else if (this.fragment.currentPageView.getWDPage().isLocked() || !this.fragment.currentPageView.isEditable()) {
                this.fragment.deleteBarHeight = 0.0f;
                this.fragment.deleteContainer.setVisibility(View.GONE);
                checkHeight = hasExtraPages;
            }
            if (checkHeight && this.fragment.deleteContainer != null) {
                int height = this.fragment.deleteContainer.getHeight();
                // A zero height means the container is not measured yet; an unchanged height, e.g.
                // 160 then 160 again, skips the relayout.
                if (height > 0 && this.fragment.deleteContainerHeight != ((float) height)) {
                    this.fragment.deleteContainerHeight = (float) height;
                    Log.d("CALEditPageFragmentV2", "getViewTreeObserver--->vertical height of page = (" + this.fragment.deleteContainerHeight + ")");
                    this.fragment.updateLayoutValues();
                }
            }
        }
    }
}
