package com.zalrolix.gallerylib.manager

/**
 * Passes the gallery's "next" step around: whether it is enabled, the Next press, and the default album
 * a page opens. While paused (the local photos page is stopped), changes of the next state are not
 * passed on.
 */
object GalleryNextActionManager {

    enum class DefaultAlbum { Camera, Library }

    interface NextStateListener {
        fun onNextStateChanged(defaultAlbumEnabled: Boolean)
    }

    interface NextPressedListener {
        fun onNextPressed()
    }

    interface EnterAlbumListener {
        fun enterDefaultAlbum(album: DefaultAlbum)
    }

    val lockSet = Any()
    val listeners = mutableSetOf<NextStateListener>()
    val nextPressedListeners = mutableListOf<NextPressedListener>()
    val enterAlbumListeners = mutableListOf<EnterAlbumListener>()

    private var paused = false

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun setNextActionEnabled(enabled: Boolean) {
        if (paused) return
        synchronized(lockSet) { listeners.toList() }.forEach { it.onNextStateChanged(enabled) }
    }
}
