/*
 * Global layout listener that keeps no state and holds no fragment reference.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.ViewTreeObserver;

class CALEditPageFragmentV2$23 implements ViewTreeObserver.OnGlobalLayoutListener {

    CALEditPageFragmentV2$23() {
    }

    @Override
    public final void onGlobalLayout() {
        throw null;
    }
}
