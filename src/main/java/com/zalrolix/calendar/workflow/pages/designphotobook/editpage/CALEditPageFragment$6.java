/*
 * Observer that jumps the fragment's scroll view straight to (0, 0), its top-left origin, whenever
 * its Void signal fires and the scroll view exists.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

class CALEditPageFragment$6 implements Observer<Void> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$6(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onChanged(Void ignored) {
        NestedScrollView nestedScrollView = this.this$0.scrollView;
        if (nestedScrollView != null) {
            nestedScrollView.scrollTo(0, 0);
        }
    }
}
