/*
 * Exposes one lazily created, shared instance whose behavior comes entirely from
 * BaseGoogleRepository.
 */
package com.zalrolix.gallerylib.googlephoto.repository

class GoogleRepositoryV2 : BaseGoogleRepository() {
    companion object {
        val instance: GoogleRepositoryV2 by lazy { GoogleRepositoryV2() }
    }


}
