/*
 * Click listener with the same effect as the other false-swipe listener: every click asks the
 * fragment to swipe with false.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.View;

class CALEditPageFragmentV2$12 implements android.view.View.OnClickListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$12(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.swipePage(false);
    }
}
