/*
 * Keeps a StartActivity's splash state up: a lazily built frame layout holds its content, and a
 * lifecycle-scoped coroutine polls a keep-on-screen condition until it fails, then cancels its job
 * and clears looping.
 */
package com.zalrolix.views

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.splashscreen.SplashScreen
import androidx.lifecycle.lifecycleScope
import com.alnoro.jallator.workflow.pages.home.StartActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class FakeSplashScreen(
    val activity: StartActivity
) {

    val contentView: ViewGroup by lazy { FrameLayout(activity) }

    fun detachContentView() {
        (contentView.parent as? ViewGroup)?.removeView(contentView)
    }

    var looping = false

    var loopJob: Job? = null

    private fun stopLooping() {
        loopJob?.cancel()
        looping = false
    }

    // Polls the keep-on-screen condition every 200 ms and stops once it no longer returns true
    fun startLooping() {
        loopJob = activity.lifecycleScope.launch {
            // A condition that throws counts as not true, so it ends the loop instead of the
            // coroutine.
            while (kotlin.runCatching { keepOnScreenCondition.shouldKeepOnScreen() }.getOrNull() == true) {
                delay(200)
            }
            stopLooping()
        }
    }

    /**
     * The default returns false, so the loop exits at its first check.
     */
    var keepOnScreenCondition: SplashScreen.KeepOnScreenCondition = SplashScreen.KeepOnScreenCondition { false }
}
