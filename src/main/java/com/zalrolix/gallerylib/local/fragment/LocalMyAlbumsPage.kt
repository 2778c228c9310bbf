/*
 * Supplies BaseLocalAlbumsPage with folders taken unfiltered from getMyAlbums, so any album title
 * entries the repository includes stay in the list.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2

class LocalMyAlbumsPage : BaseLocalAlbumsPage() {

    override suspend fun loadFolders(): List<Folder> {
        val folderList = LocalRepositoryV2.instance.getMyAlbums()
        return folderList
    }

    companion object
}
