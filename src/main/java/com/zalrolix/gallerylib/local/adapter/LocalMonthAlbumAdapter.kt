/*
 * Gives year-group folders view type 2 and every other folder type 0; the Folder cast throws
 * ClassCastException for any other bean.
 */
package com.zalrolix.gallerylib.local.adapter

import com.zalrolix.gallerylib.adapter.album.BaseAlbumProviderMultiAdapter
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.Folder

class LocalMonthAlbumAdapter(localPhotosFilteringEnabled: Boolean) : BaseAlbumProviderMultiAdapter<Folder>(localPhotosFilteringEnabled) {
    override fun getItemType(item: BaseGalleryBean): Int =
        when ((item as Folder).folderType) {
            Folder.FolderType.FOLDER_TYPE_YEAR_GROUP -> 2
            else -> 0
        }
}
