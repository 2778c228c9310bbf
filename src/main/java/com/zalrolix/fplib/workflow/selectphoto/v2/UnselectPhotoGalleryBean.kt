/*
 * Turns a Photo into a BaseGalleryBean through toGalleryBean and adds no logic of its own.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.fplib.gallery.exp.toGalleryBean
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.gallerylib.bean.BaseGalleryBean

internal fun unselectPhotoGalleryBean(photo: Photo): BaseGalleryBean = photo.toGalleryBean()
