/*
 * Implements the view tree's global-layout listener callback.
 */
package com.zalrolix.fplib.tools;

import android.view.ViewTreeObserver;

class ViewUtil$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public final void onGlobalLayout() {
        throw null;
    }
}
