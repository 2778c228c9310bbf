/*
 * Adds and removes a ViewHeightObserver's global layout listener in step with a LifecycleOwner: it
 * attaches on resume, detaches on pause, and on destroy detaches and then unregisters itself from
 * the owner. It reads and writes the listenerAttached flag kept on the ViewHeightObserver, so
 * repeated or unmatched events never add the listener twice or remove one that was never added.
 */
package com.zalrolix.gallerylib.util

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Attaches and detaches the layout listener following the owner's lifecycle
class HeightLifecycleObserver(
    private val heightObserver: ViewHeightObserver,
    private val lifecycleOwner: LifecycleOwner
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val view: View = heightObserver.view
        val listener: ViewTreeObserver.OnGlobalLayoutListener = heightObserver.layoutListener
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Adding to a ViewTreeObserver that is no longer alive throws
                // IllegalStateException, so both the flag and isAlive are checked first.
                if (!heightObserver.listenerAttached && view.viewTreeObserver.isAlive) {
                    view.viewTreeObserver.addOnGlobalLayoutListener(listener)
                    heightObserver.listenerAttached = true
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                if (heightObserver.listenerAttached && view.viewTreeObserver.isAlive) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    heightObserver.listenerAttached = false
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                if (heightObserver.listenerAttached && view.viewTreeObserver.isAlive) {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                    heightObserver.listenerAttached = false
                }
                // The owner given to the constructor is the one unregistered here, not source, so
                // no events reach this observer after destroy.
                lifecycleOwner.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }
}
