/*
 * Supplies the photo-score content provider with its authority, built by
 * PhotoScoreContract.buildAuthority from a fixed string.
 */
package com.alnoro.jallator.prescore

import com.zalrolix.gallerylib.bestphoto.prescore.PhotoScoreContentProvider
import com.zalrolix.gallerylib.bestphoto.prescore.PhotoScoreContract

class JallaTorPhotoScoreProvider : PhotoScoreContentProvider() {

    override fun getAuthority(): String {
        return PhotoScoreContract.buildAuthority("com.zalrolix.fpie")
    }
}
