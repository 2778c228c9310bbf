package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class KeyboardHideRunnable implements Runnable {
    public final CALEditCaptionFragment$12 owner;

    public KeyboardHideRunnable(CALEditCaptionFragment$12 owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CALEditCaptionFragment fragment = this.owner.fragment;
        DeviceUtil.hideSoftKeyboard(fragment.getContext(), fragment.rootView);
    }
}
