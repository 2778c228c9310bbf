/*
 * Gives the big album cover a square size: both sides equal the holder's coverWidth when it is
 * positive, otherwise half the screen width.
 */
package com.zalrolix.gallerylib.smartalbum.ui

import android.view.View

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.gallerylib.adapter.photo.PhotoSizeConfig

class CoverSizeConfig(private val holder: SmartAlbumViewHolder, private val view: View) : PhotoSizeConfig() {
    override val height: Int
        get() {
            // A coverWidth of zero or below falls back; on a 1080-pixel-wide screen both sides
            // become 540.
            return if (holder.coverWidth > 0) {
                holder.coverWidth
            } else {
                DeviceUtil.getScreenWidth(view.context) / 2
            }
        }

    override val width: Int
        get() {
            return if (holder.coverWidth > 0) {
                holder.coverWidth
            } else {
                DeviceUtil.getScreenWidth(view.context) / 2
            }
        }
}
