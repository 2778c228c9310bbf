/*
 * Finds an activity for the context, or else the app's current one, and returns the root window
 * insets of its content view. It returns empty insets when no activity, content view or insets are
 * found, so callers never receive null.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo

/**
 * Default implementation for `WindowInsetsHelper`.
 */
internal object WindowInsetsHelperBaseImpl : WindowInsetsHelper {
    override fun getWindowInsets2(context: Context): WindowInsetsCompat {
        // Prefer the activity of the context, fall back to AppInfo.getThisActivity().
        val act: Activity? = ContextUtils.getActivity(context)
        val activity: Activity? = act ?: AppInfo.getThisActivity()
        if (activity != null) {
            val view = activity.findViewById<View>(android.R.id.content) ?: return WindowInsetsCompat.Builder().build()
            // A detached content view only logs a warning; the insets are still read and may be
            // wrong.
            if (!view.isAttachedToWindow) {
                Log.w(
                    "WindowInsetHelper",
                    "contentView(android.R.id.content) is not attached to window, the result may be wrong"
                )
            }
            // Root insets are null while the view is not attached to a window, which the empty
            // fallback below covers.
            var insets = ViewCompat.getRootWindowInsets(view)
            if (insets == null) {
                // fallback to return empty insets
                insets = WindowInsetsCompat.Builder().build()
            }
            return insets
        } else {
            return WindowInsetsCompat.Builder().build()
        }
    }
}
