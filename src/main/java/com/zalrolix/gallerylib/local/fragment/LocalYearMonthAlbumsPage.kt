/*
 * Album page listing the folders of one year, taken from the fragment's year argument.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2

class LocalYearMonthAlbumsPage : BaseLocalAlbumsPage() {

    override suspend fun loadFolders(): List<Folder> {
        // Throws only when arguments is null; a bundle lacking year yields 0 from getInt.
        return LocalRepositoryV2.instance.searchFoldersByYear(
            arguments?.getInt("year") ?: throw IllegalArgumentException("The year argument is required")
        )
    }

    companion object
}
