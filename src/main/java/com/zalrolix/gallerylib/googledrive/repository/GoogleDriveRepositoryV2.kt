/*
 * Supplies one lazily created shared instance of the Drive repository.
 */
package com.zalrolix.gallerylib.googledrive.repository

open class GoogleDriveRepositoryV2 : GoogleDriveRepository() {


    companion object {

        @JvmStatic
        val instance: GoogleDriveRepositoryV2 by lazy { GoogleDriveRepositoryV2() }
    }




}
