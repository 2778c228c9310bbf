/*
 * Maps each folder to a view type by its enum ordinal, so reordering the constants of
 * Folder.FolderType shifts these types; ordinals 0 and 1 and any unlisted ordinal give type 0.
 */
package com.zalrolix.gallerylib.local.adapter

import com.zalrolix.gallerylib.adapter.album.BaseRootAlbumProviderMultiAdapter
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.Folder

class LocalMainAdapter : BaseRootAlbumProviderMultiAdapter<Folder>() {
    // Branches on the position of the folder type within Folder.FolderType
    override fun resolveItemType(item: BaseGalleryBean): Int =
        when ((item as Folder).folderType.ordinal) {
            0, 1 -> 0
            2, 6, 8 -> 2
            9 -> 5
            10 -> 3
            11 -> 4
            12 -> 6
            13 -> 7
            else -> 0
        }
}
