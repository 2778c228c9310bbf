/*
 * Gives section-title folders, the albums and years titles, view type 2 and every other folder
 * type 0; an item that is not a Folder makes the cast throw ClassCastException.
 */
package com.zalrolix.gallerylib.local.adapter

import com.zalrolix.gallerylib.adapter.album.BaseAlbumProviderMultiAdapter
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.Folder

class LocalAlbumAdapter(localPhotosFilteringEnabled: Boolean) : BaseAlbumProviderMultiAdapter<Folder>(localPhotosFilteringEnabled) {
    override fun getItemType(item: BaseGalleryBean): Int =
        when ((item as Folder).folderType) {
            Folder.FolderType.FOLDER_TYPE_ALBUMS_TITLE,
            Folder.FolderType.FOLDER_TYPE_YEARS_TITLE -> 2
            else -> 0
        }
}
