/*
 * Album list adapter for local Folder items: year folders get view type 1, every other folder type
 * gets 0, and a non-Folder bean fails the cast.
 */
package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.Folder

class LocalAlbumListAdapter(onItemClick: (BaseGalleryBean) -> Unit, getParentWidth: () -> Int)
    : AlbumListAdapter<Folder>(onItemClick, getParentWidth) {

    override fun getItemType(item: BaseGalleryBean): Int {
        return if ((item as Folder).folderType == Folder.FolderType.FOLDER_TYPE_YEAR) {
            1
        } else {
            0
        }
    }
}
