/*
 * Registers a global-layout callback whose only action is to throw a NullPointerException whenever
 * a layout pass reaches it.
 */
package com.zalrolix.calendar.workflow.pages.replacephoto;

import android.view.ViewTreeObserver;

class CALCommonPageViewFragment$3 implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
        throw null;
    }
}
