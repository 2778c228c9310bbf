/*
 * Ties the fragment's addressChecked flag to its lifecycle: resuming clears it to false, pausing
 * sets it to true, and every other event leaves it unchanged.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

public class ShoppingCartLifecycleObserver(val fragment: ShoppingCartFragment) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> fragment.addressChecked = false
            Lifecycle.Event.ON_PAUSE -> fragment.addressChecked = true
            else -> return
        }
    }
}
