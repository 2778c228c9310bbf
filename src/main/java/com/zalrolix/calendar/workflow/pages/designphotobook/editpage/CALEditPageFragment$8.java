/*
 * Observer that recomputes the edit menu's bottom margin through the fragment's static helper
 * whenever its integer changes; the emitted value itself is never read.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import androidx.lifecycle.Observer;

class CALEditPageFragment$8 implements Observer<Integer> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$8(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onChanged(Integer num) {
        CALEditPageFragment.updateEditMenuBottomMargin(this.this$0);
    }
}
