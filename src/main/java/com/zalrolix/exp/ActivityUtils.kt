/*
 * Adjusts an Activity's transition animations and system bar visibility, choosing by SDK level
 * between current platform APIs and older deprecated ones. The extension functions do the work,
 * and the ActivityUtils object forwards to them with @JvmStatic so Java code can call them as
 * static methods. hideNavigationBar and showNavigationBar use the AndroidX compat controller and
 * touch only the navigation bar. hideStatusNavigationBars and hideNavigationBars branch on Android
 * R themselves, and their older paths set legacy fullscreen and translucent-navigation flags
 * instead.
 */
package com.zalrolix.exp

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * The same helpers in the static form (ActivityUtils.overrideTransitionOpen(activity, ...)) that Java
 * and Kotlin callers use.
 */
object ActivityUtils {
    @JvmStatic fun overrideTransitionClose(activity: Activity, enterAnim: Int, exitAnim: Int) = activity.overrideTransitionClose(enterAnim, exitAnim)
    @JvmStatic fun overrideTransitionOpen(activity: Activity, enterAnim: Int, exitAnim: Int) = activity.overrideTransitionOpen(enterAnim, exitAnim)
    @JvmStatic fun hideNavigationBar(activity: Activity) = activity.hideNavigationBar()
    @JvmStatic fun hideStatusNavigationBars(activity: Activity) = activity.hideStatusNavigationBars()
    @JvmStatic fun hideNavigationBars(activity: Activity) = activity.hideNavigationBars()
    @JvmStatic fun showNavigationBar(activity: Activity) = activity.showNavigationBar()
}

/**
 * activity style setting
 */
fun Activity.overrideTransitionClose(enterAnim: Int, exitAnim: Int) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        // From Android 14 the animations are registered for close transitions specifically. Older
        // versions only have overridePendingTransition, which affects the next transition, so it
        // has to follow finish() or startActivity.
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, enterAnim, exitAnim)
    } else {
        @Suppress("DEPRECATION")
        overridePendingTransition(enterAnim, exitAnim)
    }

fun Activity.overrideTransitionOpen(enterAnim: Int, exitAnim: Int) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, enterAnim, exitAnim)
    } else {
        @Suppress("DEPRECATION")
        overridePendingTransition(enterAnim, exitAnim)
    }

// for immerse

/**
 * only hide system navigation bar (not include the status bar)
 * The system UI will be activated by a swipe from the bottom edge of the screen
 */
fun Activity.hideNavigationBar() {
    val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
    windowInsetsController?.run {
        // Swipe-transient behavior brings the bar back for a moment on an edge swipe and then
        // hides it again, instead of leaving it shown.
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hide(WindowInsetsCompat.Type.navigationBars())
    }

}

fun Activity.hideStatusNavigationBars() {
    // Failures are printed instead of thrown, so the activity keeps its current bars if a call
    // fails.
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Turning off decor fitting lets content draw under the hidden bars instead of being
            // inset by them.
            window?.setDecorFitsSystemWindows(false)
            window?.insetsController?.let { controller ->
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsets.Type.systemBars())
            }
            // ALWAYS lets content extend into the cutout on every edge. The older branch uses
            // SHORT_EDGES instead.
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        } else {
            // These flags both lay content out behind the bars and hide them. IMMERSIVE keeps the
            // bars hidden until the user swipes, rather than bringing them back on any touch.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            window.attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    } catch (e: Exception) {
        // Handle any potential exceptions
        e.printStackTrace()
    }
}


fun Activity.hideNavigationBars() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // On R and later only the navigation bar is hidden. The older branch also includes
        // FULLSCREEN, which hides the status bar as well.
        window.insetsController?.run {
            systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsets.Type.navigationBars())
        }
    } else {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
}

/**
 * only show system navigation bar
 */
fun Activity.showNavigationBar() {
    val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
    // Shows the bar without resetting systemBarsBehavior, so the behavior set by an earlier hide
    // stays in place.
    windowInsetsController.show(WindowInsetsCompat.Type.navigationBars())
}
