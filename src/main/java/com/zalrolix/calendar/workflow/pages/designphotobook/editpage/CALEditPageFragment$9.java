/*
 * Click listener that calls swipePage(true) on the fragment; the clicked view is not consulted, so
 * every click swipes with the same argument.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.View;

class CALEditPageFragment$9 implements View.OnClickListener {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$9(CALEditPageFragment fragment) {
        this.this$0 = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = CALEditPageFragment.marginDip15;
        this.this$0.swipePage(true);
    }
}
