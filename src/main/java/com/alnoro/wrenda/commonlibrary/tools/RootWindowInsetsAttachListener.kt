/*
 * Waits for a view to attach, then passes the target and its root window insets, which may be
 * null, to the callback.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.function.BiConsumer

internal class RootWindowInsetsAttachListener(
    private val view: FrameLayout,
    private val callback: BiConsumer<FrameLayout?, WindowInsetsCompat?>,
    private val target: FrameLayout
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Removing itself first means later attaches of the same view do not fire the callback
        // again.
        view.removeOnAttachStateChangeListener(this)
        callback.accept(target, ViewCompat.getRootWindowInsets(target))
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
