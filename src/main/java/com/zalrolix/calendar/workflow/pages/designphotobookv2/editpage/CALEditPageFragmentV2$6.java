/*
 * Observer that scrolls the fragment's scroll view back to its origin (0, 0) each time the
 * observed value changes; the value is unused, and a missing scroll view is skipped.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import androidx.lifecycle.Observer;

class CALEditPageFragmentV2$6 implements Observer {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$6(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        Void ignored = (Void)object;
        if (this.fragment.scrollView != null) {
            this.fragment.scrollView.scrollTo(0, 0);
        }
    }
}
