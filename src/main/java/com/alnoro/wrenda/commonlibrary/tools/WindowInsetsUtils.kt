package com.alnoro.wrenda.commonlibrary.tools

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.collection.SparseArrayCompat
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsCompat.Type
import com.zalrolix.fpie.R
import java.util.function.BiConsumer
import java.util.function.Consumer
import java.util.function.Supplier
import kotlin.math.max

/**
 * Used to manage system windows.
 */
object WindowInsetsUtils {


    /**
     * Keyed by configuration orientation, so portrait and landscape values are kept apart.
     */
    private val insetsCache = SparseArrayCompat<Insets>(0)


    /**
     * Return current window insets(`systemBars` and displayCutout)
     * We use AppInfo.getThisActivity() to get window insets if activity is null.
     *
     * @param ctx need `Activity Context`.
     * @param useCache `if true`, return latest insets cache.
     */
    @JvmOverloads
    @JvmStatic
    fun getWindowInsets(ctx: Context, useCache: Boolean = true): Insets {
        // return 0 padding if not set correctly.
        val helper =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowInsetsHelperApi30Impl else WindowInsetsHelperBaseImpl
        // API 30+ reads the window metrics; older versions read the root insets of the activity
        // content view.
        val insets2 = helper.getWindowInsets2(ctx)
        val hasInsets = insets2.hasInsets()
        if (hasInsets) {
            // Combining the types takes the larger value per side. For example, a status bar top
            // of 24 and a cutout top of 32 give top 32.
            val insets = insets2.getInsets(Type.systemBars() or Type.displayCutout())
            insetsCache.put(ctx.resources.configuration.orientation, insets)
            return insets
        }
        val def = Insets.NONE
        // With no usable insets, this returns the last value cached for the current orientation,
        // or Insets.NONE if there is none.
        if (useCache) {
            val orientation = ctx.resources.configuration.orientation
            return insetsCache.get(orientation, def)
        }
        return def
    }

    /**
     * Set listener for view to apply window insets for `systemBar` and `IME`.
     *
     * @param rootView The view used to apply window insets
     * @param actionBarViewSupplier If not null, set paddingTop to the ActionBar
     * and padding the `rootView` with the remaining insets.
     * @param consumeInsets If true, return consumed insets so they are not dispatched further.
     * @param alwaysIncludeIme If true, always use bottom inset as ime bottom for the root view.
     * Note that if the [SOFT_INPUT_ADJUST_RESIZE] is set, this will not take effect.
     * @param onHeightChanged Called when the height of the specified action bar view is known.
     */
    @JvmStatic
    @JvmOverloads
    fun setRootViewApplyWindowInsets(
        rootView: View?, actionBarViewSupplier: Supplier<View?>?,
        consumeInsets: Boolean = false,
        alwaysIncludeIme: Boolean = false,
        onHeightChanged: Consumer<Int>? = null
    ) {
        if (rootView == null) {
            return
        }
        // This replaces any earlier listener on rootView. Padding is set to absolute values on
        // each dispatch, so repeated dispatches do not stack.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(Type.systemBars() or Type.displayCutout())
            val imeInsets = windowInsets.getInsets(Type.ime())
            val isStatusBarShown = windowInsets.isVisible(Type.statusBars())
            val isNavigationBarShown = windowInsets.isVisible(Type.navigationBars())
            Log.d(
                "WindowInsetsUtils",
                "WindowInsets: insets = $insets imeInsets = $imeInsets isStatusBarShow = $isStatusBarShown isNavigationBarShow = $isNavigationBarShown"
            )
            val actionBarView =
                if (actionBarViewSupplier == null) null else actionBarViewSupplier.get()
            if (actionBarView != null) {
                // Action bar height is the dimension plus the status inset, e.g. 56px + 63px =
                // 119px.
                val actionBarHeight: Int =
                    v.context.resources
                        .getDimensionPixelSize(R.dimen.actionBarHeight) + insets.top
                val layoutParams = actionBarView.layoutParams
                layoutParams.height = actionBarHeight
                actionBarView.layoutParams = layoutParams
                onHeightChanged?.accept(actionBarHeight)
                // The status inset becomes the action bar's top padding, and the root's top
                // padding is zeroed so the inset is not applied twice.
                actionBarView.setPadding(
                    actionBarView.paddingLeft, insets.top,
                    actionBarView.paddingRight, actionBarView.paddingBottom
                )
                v.setPadding(
                    v.paddingLeft, 0, v.paddingRight,
                    v.paddingBottom
                )
            } else if (isStatusBarShown) {
                v.setPadding(
                    v.paddingLeft, insets.top, v.paddingRight,
                    v.paddingBottom
                )
            } else {
                // A hidden status bar gives no top padding.
                v.setPadding(
                    v.paddingLeft, 0, v.paddingRight,
                    v.paddingBottom
                )
            }

            val activity = ContextUtils.getActivity(v.context)
            val attrs = activity?.window?.attributes
            // The mask keeps only the adjust bits, since softInputMode also holds state bits. With
            // no activity the mode is 0, which does not count as resize.
            val softInputMode = if (attrs == null) 0 else (attrs.softInputMode
                    and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST)
            val adjustResize = softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

            // max avoids adding the navigation bar to the keyboard, e.g. nav 48 and IME 300 give
            // 300. The IME counts only when forced or in adjust-resize mode.
            val bottomInsets =
                if (alwaysIncludeIme || adjustResize) max(insets.bottom, imeInsets.bottom) else insets.bottom
            // Left, right and bottom overwrite the view's existing padding rather than adding to
            // it.
            v.setPadding(
                insets.left, v.paddingTop,
                insets.right, bottomInsets
            )
            // CONSUMED stops the insets from reaching child views.
            if (consumeInsets) {
                WindowInsetsCompat.CONSUMED
            } else {
                windowInsets
            }
        }
    }

    /**
     * Set listener for view to apply window insets for `systemBar`.
     *
     * @param view The view to apply window insets
     * @param onApplyWindowInsets Called after the insets change, with initial padding info.
     */
    @JvmStatic
    fun setViewApplyWindowInsets(
        view: View?,
        onApplyWindowInsets: BiConsumer<Insets, InitialPadding>
    ) {
        if (view == null) {
            return
        }
        // Captured once at setup, so each callback can compute from the original padding instead
        // of accumulating insets.
        val initialPadding = InitialPadding(
            view.paddingLeft, view.paddingTop,
            view.paddingRight, view.paddingBottom
        )
        ViewCompat.setOnApplyWindowInsetsListener(view) { v: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(Type.systemBars() or Type.displayCutout())
            onApplyWindowInsets.accept(insets, initialPadding)
            // Insets are always passed on unconsumed to children.
            windowInsets
        }
    }

    data class InitialPadding(
        val left: Int, val top: Int, val right: Int,
        val bottom: Int
    )
}
