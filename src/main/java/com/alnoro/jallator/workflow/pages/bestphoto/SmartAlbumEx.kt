/*
 * Returns only those photos of a smart album that are PhotoItem instances and drops every other
 * element.
 */
package com.alnoro.jallator.workflow.pages.bestphoto

import com.zalrolix.gallerylib.bestphoto.PhotoItem
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

val SmartAlbum.photoItems: List<PhotoItem> get() = photos.mapNotNull { it as? PhotoItem }
