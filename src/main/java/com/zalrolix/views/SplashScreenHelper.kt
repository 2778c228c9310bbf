/*
 * Holds the splash screen until a pending launch finishes, then runs the exit callback. The
 * constructor picks Impl31 only when the device runs exactly API level 31, and Impl on every other
 * level; installSplashScreen forwards to that choice. Impl keeps the screen up through a
 * keep-on-screen condition stored on the fake splash screen and also registers an exit-animation
 * listener. Impl31 instead delays the first frame of the content view with a pre-draw listener.
 */
package com.zalrolix.views

import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.common.math.DispatchingSupplier
import com.alnoro.jallator.workflow.pages.home.FPFakeSplashScreen
import com.alnoro.jallator.workflow.pages.home.HomeLaunchRunnable
import com.alnoro.jallator.workflow.pages.home.StartActivity

class SplashScreenHelper(
    fakeSplashScreen: FPFakeSplashScreen,
    needWaitingLaunch: DispatchingSupplier,
    onSplashScreenExit: HomeLaunchRunnable
) {
    private val impl: Impl

    open class Impl internal constructor(
        val fakeSplashScreen: FPFakeSplashScreen,
        protected val needWaitingLaunch: DispatchingSupplier,
        protected val onSplashScreenExit: HomeLaunchRunnable
    ) {
        open fun installSplashScreen(activity: StartActivity) {
            // This condition is asked whether to keep the splash visible. A null or false from the
            // supplier both count as done, so the exit callback runs and returning false lets the
            // splash go.
            val keepOnScreenCondition = SplashScreen.KeepOnScreenCondition {
                if (needWaitingLaunch.get() == true) {
                    // Keep the splash screen while the launch is still pending
                    return@KeepOnScreenCondition true
                }
                onSplashScreenExit.run()
                false
            }
            fakeSplashScreen.keepOnScreenCondition = keepOnScreenCondition
            // The library splash is installed only after the condition has been stored on the fake
            // splash screen, and the exit listener receives this Impl.
            val splashScreen = activity.installSplashScreen()
            splashScreen.setOnExitAnimationListener(SplashExitListener(this))
        }
    }

    private class Impl31(
        fakeSplashScreen: FPFakeSplashScreen,
        needWaitingLaunch: DispatchingSupplier,
        onSplashScreenExit: HomeLaunchRunnable
    ) : Impl(fakeSplashScreen, needWaitingLaunch, onSplashScreenExit) {
        override fun installSplashScreen(activity: StartActivity) {
            activity.installSplashScreen()
            val content: View = activity.findViewById(android.R.id.content)
            // Returning false from onPreDraw cancels that frame, so the content stays undrawn
            // while the supplier returns true.
            content.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        if (needWaitingLaunch.get() == true) {
                            // Hold the first frame while the launch is still pending
                            return false
                        }
                        onSplashScreenExit.run()
                        // Removing the listener after the first pass that lets a frame through
                        // stops the exit callback from running again on later frames.
                        content.viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                })
        }
    }

    fun installSplashScreen(activity: StartActivity) {
        impl.installSplashScreen(activity)
    }

    init {
        impl = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
            Impl31(fakeSplashScreen, needWaitingLaunch, onSplashScreenExit)
        } else {
            Impl(fakeSplashScreen, needWaitingLaunch, onSplashScreenExit)
        }
    }
}
