/*
 * Runs the repository's photo search and passes the result's data straight to doAutoSelectPhoto.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2

private suspend fun LocalMainPage.loadSearchResults() {
    val result = LocalRepositoryV2.instance.searchAllPhotos()
    doAutoSelectPhoto(result.data)
}
