/*
 * Pairs optional image metadata with a reload flag, so that two instances with equal metadata and
 * an equal flag count as equal and hash alike.
 */
package com.zalrolix.screens.mydeals.upsell.base

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase

class DisplayPhotoParams(
    @JvmField val mdImageMeta: PhotoEditHelperBase.ImageMeta?,
    @JvmField var reloadPhoto: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DisplayPhotoParams) {
            return false
        }
        if (reloadPhoto != other.reloadPhoto) {
            return false
        }
        return mdImageMeta == other.mdImageMeta
    }

    /**
     * Mixes the flag's hash with the metadata hash, using 0 for null metadata, so it covers the
     * same two fields that equals compares.
     */
    override fun hashCode(): Int = reloadPhoto.hashCode() * 31 + (mdImageMeta?.hashCode() ?: 0)

    override fun toString(): String = "DisplayPhotoParams(reloadPhoto=$reloadPhoto, mdImageMeta=$mdImageMeta)"
}
