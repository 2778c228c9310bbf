/*
 * Runnable that resets the held fragment to its first page and then hides the soft keyboard. It
 * reads the fragment's context and its activity's current focus, so it must run while the fragment
 * is attached to an activity.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class CALPhotoBookFragment$15 implements Runnable {
    public final CALPhotoBookFragment fragment;
    
    @Override
    public final void run() {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        this.fragment.initPageToIndex(0);
        DeviceUtil.hideSoftKeyboard(this.fragment.getContext(), this.fragment.getActivity().getCurrentFocus());
    }
    
    public CALPhotoBookFragment$15(final CALPhotoBookFragment fragment) {
        this.fragment = fragment;
    }
}
