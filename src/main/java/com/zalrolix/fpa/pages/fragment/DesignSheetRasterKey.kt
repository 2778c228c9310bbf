package com.zalrolix.fpa.pages.fragment

/** Stub key lambda of the raster sample grid; always throws. */
internal class DesignSheetRasterKey : (Int) -> Any {
    /**
     * The index is never read, so no cell can get a key from here.
     */
    override fun invoke(index: Int): Any = throw NullPointerException()
}
