/*
 * Declares GalleryCountry, an empty class with no members or behavior.
 */
package com.zalrolix.gallerylib.config

class GalleryCountry {

}
