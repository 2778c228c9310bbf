/*
 * Click callback type for album items, receiving the tapped gallery bean.
 */
package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.gallerylib.bean.BaseGalleryBean

typealias AlbumItemClickFunction = (BaseGalleryBean) -> Unit
