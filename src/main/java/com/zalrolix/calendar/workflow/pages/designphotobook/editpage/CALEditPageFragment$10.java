/*
 * Click handler that does the same page swipe as a right-to-left fling in the gesture listener, by
 * calling swipePage with false.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.View;

class CALEditPageFragment$10 implements View.OnClickListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$10(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(View v) {
        int i = CALEditPageFragment.marginDip15;
        this.this$0.swipePage(false);
    }
}
