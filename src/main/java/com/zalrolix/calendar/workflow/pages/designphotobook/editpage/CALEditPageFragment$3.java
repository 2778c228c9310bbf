/*
 * LiveData observer that redraws the fragment's spine page view each time its Void signal fires;
 * the null check lets the signal arrive while no spine view exists.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import androidx.lifecycle.Observer;

import com.zalrolix.calendar.view.CALPageView;

class CALEditPageFragment$3 implements Observer<Void> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$3(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onChanged(Void ignored) {
        CALPageView spinePageView = this.this$0.spinePageView;
        if (spinePageView != null) {
            spinePageView.refreshPage();
        }
    }
}
