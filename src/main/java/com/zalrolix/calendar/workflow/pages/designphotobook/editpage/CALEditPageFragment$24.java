/*
 * Global layout listener that keeps no reference to the fragment or any other state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.view.ViewTreeObserver;

class CALEditPageFragment$24 implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
        throw null;
    }
}
