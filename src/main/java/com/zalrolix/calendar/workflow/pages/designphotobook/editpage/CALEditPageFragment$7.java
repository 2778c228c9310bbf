/*
 * Observer that passes each emitted caption ID unchanged, null included, to the fragment's
 * setSpineAndTextFocusBorder.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import androidx.lifecycle.Observer;

class CALEditPageFragment$7 implements Observer<String> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$7(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onChanged(String captionId) {
        int i = CALEditPageFragment.marginDip15;
        this.this$0.setSpineAndTextFocusBorder(captionId);
    }
}
