/*
 * Redraws captions on the current page when an observed caption id changes. A specific id
 * refreshes just that slot. A null id refreshes every caption slot, plus the dedication slot when
 * there is a dedication caption, and then invalidates the whole page view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.zalrolix.calendar.mode.CALCaption;

import java.util.Iterator;

class CALEditPageFragmentV2$2 implements Observer<String> {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$2(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(@Nullable String captionId) {
        // With no current page view or page, updates are dropped.
        if (this.fragment.currentPageView != null && this.fragment.currentPageView.getWDPage() != null) {
            // no caption id means every caption of the page changed
            if (captionId == null) {
                Iterator it = this.fragment.currentPageView.getWDPage().getCaptions().iterator();
                while (it.hasNext()) {
                    this.fragment.currentPageView.refreshSlot(((CALCaption) it.next()).getSlot());
                }
                if (this.fragment.currentPageView.getWDPage().getDedicationCaption() != null) {
                    this.fragment.currentPageView.refreshSlot("dedication");
                }
                this.fragment.currentPageView.invalidate();
                return;
            }
            // A single-slot refresh does not call invalidate here, unlike the full refresh.
            this.fragment.currentPageView.refreshSlot(captionId);
        }
    }
}
