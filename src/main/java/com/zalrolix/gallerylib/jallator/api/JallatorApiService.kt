/*
 * Gallery API contract for this source, adding nothing beyond GalleryApiService.
 */
package com.zalrolix.gallerylib.jallator.api

import com.zalrolix.gallerylib.api.GalleryApiService

interface JallatorApiService : GalleryApiService
