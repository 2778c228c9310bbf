package com.alnoro.wrenda.commonlibrary.tools

import android.content.Context
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.function.BiConsumer

/**
 * Contains utils to fetch system Window Insets
 */
interface WindowInsetsHelper {
    /**
     * Implementations return empty insets rather than null when nothing can be read.
     */
    fun getWindowInsets2(context: Context): WindowInsetsCompat

    companion object {
        /**
         * For getting the root window insets after the view is attached. If we get
         * the insets when the view is not attached, the result may be wrong. We use
         * the view to get `WindowInsetsCompat`(**root window insets**)
         */
        @JvmStatic
        fun getRootWindowInsetsWhenAttached(
            view: FrameLayout,
            callback: BiConsumer<FrameLayout?, WindowInsetsCompat?>
        ) {
            // If the view is already attached, the callback runs synchronously. Otherwise it runs
            // on the first attach.
            if (view.isAttachedToWindow) {
                // Root insets can still be null, which is why the callback parameters are
                // nullable.
                callback.accept(view, ViewCompat.getRootWindowInsets(view))
            } else { // get insets when attach state changed
                view.addOnAttachStateChangeListener(
                    RootWindowInsetsAttachListener(
                        view,
                        callback,
                        view
                    )
                )
            }
        }
    }
}
