/*
 * LiveData observer that redraws the graphic slots on the fragment's main page view each time its
 * Void signal fires, skipping the call while no page view exists.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import androidx.lifecycle.Observer;

import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragment$4 implements Observer<Void> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$4(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onChanged(Void ignored) {
        CALPageView pageView = this.this$0.pageView;
        if (pageView != null) {
            pageView.refreshGraphicSlots();
        }
    }
}
