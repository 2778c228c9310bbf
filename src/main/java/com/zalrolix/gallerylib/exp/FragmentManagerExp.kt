/*
 * Suspends until a fragment with the given tag is attached. If one is already added, the coroutine
 * resumes at once. Otherwise an attach listener resumes it on the first matching attach and then
 * unregisters itself. Cancellation unregisters the listener too.
 */
package com.zalrolix.gallerylib.exp

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun FragmentManager.awaitFragmentAdded(tag: String): Fragment {
    return suspendCancellableCoroutine { continuation ->
        val fragment = this.findFragmentByTag(tag)
        // A fragment that is found but not yet added is not returned here; the code waits for an
        // attach callback instead.
        if (fragment != null && fragment.isAdded) {
            continuation.resume(fragment)
            return@suspendCancellableCoroutine
        }
        val listener = object : FragmentOnAttachListener {
            override fun onAttachFragment(fragmentManager: FragmentManager, fragment: Fragment) {
                if (fragment.tag == tag) {
                    continuation.resume(fragment)
                    removeFragmentOnAttachListener(this)
                }
            }
        }
        continuation.invokeOnCancellation {
            removeFragmentOnAttachListener(listener)
        }
        // The cancellation handler is registered before the listener, so a cancel at any point
        // removes the listener.
        addFragmentOnAttachListener(listener)
    }
}
