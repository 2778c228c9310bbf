/*
 * Implements View.OnTouchListener with one onTouch handler, which throws on every call instead of
 * returning a result.
 */
package com.alnoro.wrenda.commonlibrary.dialog;

import android.view.MotionEvent;
import android.view.View;

class AbsOverlayDialog$1 implements android.view.View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        throw null;
    }
}
