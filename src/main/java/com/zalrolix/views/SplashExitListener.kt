/*
 * After the system splash exits, removes it and then either shows a custom full-screen splash view
 * and starts its loop, or removes that view and stops the loop. The helper's fake splash screen
 * decides which: when its keepOnScreenCondition returns true the custom view stays, otherwise it
 * is torn down. The contentView, looping and loopJob on that splash object are shared between
 * calls, so the view is not added twice and a second loop is not started.
 */
package com.zalrolix.views

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import com.alnoro.jallator.workflow.pages.home.FPFakeSplashScreen
import com.alnoro.jallator.workflow.pages.home.HomeTouchListener
import com.zalrolix.fpie.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * 配合Google 自带的SplashScreenViewProvider 使用，在动画执行完后，重新启动自定义的动画。
 */
class SplashExitListener(private val helper: SplashScreenHelper.Impl): SplashScreen.OnExitAnimationListener {
    override fun onSplashScreenExit(splashScreenViewProvider: SplashScreenViewProvider) {
        //原生动画结束，将原生的视图移除
        splashScreenViewProvider.remove()
        val splash = helper.fakeSplashScreen
        val activity = splash.activity
        val animatedClosed = splash.keepOnScreenCondition.shouldKeepOnScreen()
        if (animatedClosed) {
            // A null parent means the content view is not yet attached, so it is styled and added
            // only on the first call that keeps it.
            if (splash.contentView.parent == null) {
                splash.contentView.setBackgroundColor(activity.getColor(R.color.colorPrimary))
                splash.contentView.findViewById<ImageView>(R.id.splashscreen_icon_view)
                    .apply {
                        this.setImageResource(R.drawable.fp_icon)
                    }
                // Get a reference to the Android 12 SplashScreen's branding image view
                val splashScreenBrandingImageView =
                    splash.contentView.findViewById<View>(R.id.splashscreen_branding_view)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    splashScreenBrandingImageView.setBackgroundResource(R.drawable.splash_brand)
                }
                splash.contentView.setOnTouchListener(
                    HomeTouchListener(
                        4
                    )
                )
                val rootView =
                    activity.findViewById<ViewGroup>(android.R.id.content)
                        .rootView
                // If the root is not a ViewGroup, the safe cast leaves the content view unattached
                // without throwing.
                val decorView = rootView as? ViewGroup
                decorView?.addView(splash.contentView)
            }
            // A loop is already running, so returning here avoids launching a second coroutine.
            if (splash.looping) {
                return
            }
            splash.looping = true
            // The job is kept so that a later call taking the else branch can cancel it.
            splash.loopJob = MainScope().launch { splash.startLooping() }
        } else {
            // Reached when the condition turns false: the view is detached, the loop is cancelled
            // and looping is reset so a later keep can start again.
            splash.detachContentView()
            splash.loopJob?.cancel()
            splash.looping = false
        }
    }
}
