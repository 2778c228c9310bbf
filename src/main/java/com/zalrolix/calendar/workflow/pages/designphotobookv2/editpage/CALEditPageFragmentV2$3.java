/*
 * Observer that refreshes the fragment's adjacent page view whenever the observed value changes;
 * the value itself is ignored, and nothing happens without an adjacent view.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import androidx.lifecycle.Observer;

class CALEditPageFragmentV2$3 implements Observer {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$3(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        Void ignored = (Void)object;
        if (this.fragment.adjacentPageView != null) {
            this.fragment.adjacentPageView.refreshPage();
        }
    }
}
