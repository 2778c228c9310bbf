/*
 * Debug helper whose d ignores its tag and message arguments entirely.
 */
package com.zalrolix.handwriting.renderlibrary.utils

import android.os.Debug

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper

object RSLog {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // Only when a debugger is attached does this call UpsellInlineHelper.n(1); otherwise it
        // does nothing.
        if (Debug.isDebuggerConnected()) {
            UpsellInlineHelper.n(1)
        }
    }
}
