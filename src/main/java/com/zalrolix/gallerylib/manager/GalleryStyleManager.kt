/*
 * Declares an empty singleton object that has no state or members.
 */
package com.zalrolix.gallerylib.manager

object GalleryStyleManager
