/*
 * Observer that recomputes the edit menu's bottom margin through the static
 * updateEditMenuBottomMargin whenever the observed integer changes; the integer itself is not
 * read.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import androidx.lifecycle.Observer;

class CALEditPageFragmentV2$8 implements Observer {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$8(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        Integer value = (Integer)object;
        CALEditPageFragmentV2.updateEditMenuBottomMargin(this.fragment);
    }
}
