/*
 * Lets a view jump to a scroll position, and by default restoring a position goes through
 * setScrollPosition.
 */
package com.zalrolix.gallerylib.widget

interface Scrollable {

    fun restoreScrollPosition(position: Int) {
        setScrollPosition(position)
    }

    fun setScrollPosition(position: Int)

}
