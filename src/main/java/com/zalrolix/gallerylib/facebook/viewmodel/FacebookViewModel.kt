/*
 * Loads an album's photos by passing the album id, limit (default 50) and optional request
 * unchanged to the repository singleton.
 */
package com.zalrolix.gallerylib.facebook.viewmodel

import androidx.lifecycle.ViewModel
import com.facebook.GraphRequest
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository

class FacebookViewModel : ViewModel() {

    suspend fun photos(albumId: String, limit: Int = 50, request: GraphRequest? = null) =
        FacebookRepository.getInstance().photos(albumId, limit, request)

}
