/*
 * Declares an empty singleton object that has no members.
 */
package com.zalrolix.gallerylib.log

object GalleryLog {
}
