/*
 * Sizes each small cover at a third of the big cover's size, read anew each time; with integer
 * division a 540-pixel cover gives 180.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import com.zalrolix.gallerylib.adapter.photo.PhotoSizeConfig

class SmallCoverSizeConfig(private val holder: SmartAlbumViewHolder) : PhotoSizeConfig() {
    override val height: Int
        get() {
            return holder.coverSizeConfig.height / 3
        }

    override val width: Int
        get() {
            return holder.coverSizeConfig.width / 3
        }
}
