package com.zalrolix.gallerylib.util

object GalleryPreferences {
    /**
     * Shared across the process. It keeps insertion order, ignores duplicates and is not
     * thread-safe.
     */
    val selectedItems: LinkedHashSet<Any> = LinkedHashSet()

    /** The preference stores kept while the gallery is shown. */
    val preferenceListeners = mutableSetOf<PreferencesInterface>()
}
