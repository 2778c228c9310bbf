/*
 * Tracks the enabled gallery sources both as an ordered list and as an OR of their flags. Also
 * passes source clicks to the registered click listeners.
 */
package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.SOURCE

object GallerySourcesManager {

    val enabledSources = arrayListOf<SOURCE>()

    var sourceFlags = 0

    /** The position in [enabledSources] of the source tab in front. */
    var selectedIndex = 0

    val clickListeners = mutableSetOf<GallerySourceClickListener>()

    var sourcesInitialized = false

    /**
     * Every call ORs in each source's flag, which changes nothing when the flag is already set.
     * The list keeps one entry per source in first-added order, so adding A, B, A gives [A, B].
     */
    fun addSources(vararg sources: SOURCE) {
        for (source in sources) {
            sourceFlags = sourceFlags or source.flag
            if (!enabledSources.contains(source)) {
                enabledSources.add(source)
            }
        }
    }

    interface GallerySourceClickListener {
        fun onSourceClicked(source: SOURCE)
    }

    internal fun notifySourceClicked(source: SOURCE) {
        synchronized(clickListeners) {
            clickListeners.forEach { it.onSourceClicked(source) }
        }
    }
}
