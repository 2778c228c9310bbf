/*
 * Click listener that asks the fragment to swipe with true, the same call a left-to-right fling
 * makes in the page gesture listener.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.View;

class CALEditPageFragmentV2$11 implements android.view.View.OnClickListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$11(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.swipePage(true);
    }
}
