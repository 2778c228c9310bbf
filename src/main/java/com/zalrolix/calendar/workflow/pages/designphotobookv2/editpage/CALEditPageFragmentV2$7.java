/*
 * Observer that passes each new string value to the fragment's setSpineAndTextFocusBorder, so the
 * focus border follows that string; a null value is passed on unchanged.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import androidx.lifecycle.Observer;

class CALEditPageFragmentV2$7 implements Observer {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$7(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        String string = (String)object;
        int spineMargin = CALEditPageFragmentV2.SPINE_MARGIN_PX;
        this.fragment.setSpineAndTextFocusBorder(string);
    }
}
