package com.zalrolix.gallerylib.smartalbum.ui

/** Scrolls the album list back to the top. */
internal class ScrollToTopRunnable(private val owner: SmartAlbumGalleryView) : Runnable {
    override fun run() {
        // Jumps immediately without a smooth-scroll animation.
        owner.rvAlbums.scrollToPosition(0)
    }
}
