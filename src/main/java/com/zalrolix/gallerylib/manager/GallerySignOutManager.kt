/*
 * Holds the listeners that are told which source signed out.
 */
package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.SOURCE

object GallerySignOutManager {

    val listeners = mutableSetOf<SignOutListener>()

    interface SignOutListener {
        fun onSignOut(source: SOURCE)
    }
}
