/*
 * Runnable that hides the soft keyboard using the caption fragment's context and rootView, both
 * read when it runs rather than when it is built.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class KeyboardHideRunnable implements Runnable {
    public final CALEditCaptionFragment fragment;

    public KeyboardHideRunnable(CALEditCaptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DeviceUtil.hideSoftKeyboard(fragment.getContext(), fragment.rootView);
    }
}
