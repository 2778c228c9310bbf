/*
 * Tells each registered listener which secondary page is shown, passing its source, id, optional
 * bundle and position.
 */
package com.zalrolix.gallerylib.manager

import android.os.Bundle
import com.zalrolix.gallerylib.bean.SOURCE

object GallerySecondaryPageManager {

    val listeners = mutableSetOf<SecondaryPageShowListener>()

    interface SecondaryPageShowListener {
        fun onSecondaryPageShow(
            source: SOURCE,
            secondaryPageId: String,
            bundle: Bundle?,
            position: Int
        )
    }

    internal fun notifySecondaryPageShow(
        source: SOURCE,
        secondaryPageId: String,
        bundle: Bundle?,
        position: Int
    ) {
        // Callbacks run while the lock on listeners is held, so other threads that edit the set
        // under the same lock wait until all callbacks return.
        synchronized(listeners) {
            listeners.forEach { it.onSecondaryPageShow(source, secondaryPageId, bundle, position) }
        }
    }
}
