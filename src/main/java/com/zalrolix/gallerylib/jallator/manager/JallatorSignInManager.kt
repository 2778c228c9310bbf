/*
 * Holds one shared, insertion-ordered set of sign-in listeners; adding and removing lock on the
 * set itself, and only photo-selection views can be added or removed.
 */
package com.zalrolix.gallerylib.jallator.manager

import android.app.Activity

import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView

object JallatorSignInManager {
    @JvmField
    val signInListeners = LinkedHashSet<SignInListener>()

    fun addListener(listener: BaseSelectPhotoView) {
        synchronized(signInListeners) {
            signInListeners.add(listener)
        }
    }

    fun removeListener(listener: BaseSelectPhotoView) {
        synchronized(signInListeners) {
            signInListeners.remove(listener)
        }
    }

    public interface SignInListener {
        public fun signIn(activity: Activity)
    }
}
