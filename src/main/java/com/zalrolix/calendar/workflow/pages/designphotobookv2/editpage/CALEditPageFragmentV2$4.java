/*
 * Observer that redraws the graphic slots of the fragment's current page view each time the
 * observed value changes; the value is unused, and nothing happens without a current page view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import androidx.lifecycle.Observer;

class CALEditPageFragmentV2$4 implements Observer {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$4(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        Void ignored = (Void)object;
        if (this.fragment.currentPageView != null) {
            this.fragment.currentPageView.refreshGraphicSlots();
        }
    }
}
