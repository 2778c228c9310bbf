/*
 * Gallery analytics listener that overrides nothing, so interface defaults apply.
 */
package com.alnoro.jallator.helper

import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper

class SelectPhotoAmplitudeListener : GalleryAmplitudeHelper.GalleryAmplitudeInterface {
}
