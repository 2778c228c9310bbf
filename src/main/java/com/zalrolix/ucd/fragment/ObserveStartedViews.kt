/*
 * Reruns bindStartedViews on the view at each STARTED, cancelling it when stopped.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun UCDCalendarDesignFragment.observeStartedViews(view: View) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        bindStartedViews(view)
    }
}
