/*
 * Provides a base activity whose coroutine scope runs on the main thread and is cancelled in
 * onDestroy, and which sets a paused flag in onPause. System back presses go to a callback that
 * disables itself and replays the press, so the dispatcher's next handler or its default behaviour
 * handles it. The trace helper's records are cleared on destroy.
 */
package com.zalrolix.gallerylib.activity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.tools.device.ActivityTraceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

open class BaseActivity : FragmentActivity(), CoroutineScope, IBackPressable {

    /**
     * Parent job of every coroutine launched in this scope; cancelling it stops them all.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Set true in onPause; nothing in this class sets it back to false.
     */
    var paused = false

    val traceHelper = ActivityTraceHelper(this, javaClass.simpleName, true)

    /**
     * Registered in onCreate with this activity as lifecycle owner, so the dispatcher removes it
     * when the activity is destroyed.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressedV2()
        }
    }

    /**
     * The callback is disabled before re-dispatching; otherwise the dispatcher would call
     * handleOnBackPressed again and loop. It stays disabled, so later back presses skip it.
     */
    final override fun onBackPressedV2() {
        backPressedCallback.isEnabled = false
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
        traceHelper.traces.clear()
    }

    final override fun onPause() {
        super.onPause()
        paused = true
    }
}
