package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.Folder
import androidx.camera.core.featuregroup.a_2

class LocalAlbumListAdapter(onSelectRemoteFilter: ActionDispatcher, onItemSelected: a_2)
    : AlbumListAdapter<Folder>(onSelectRemoteFilter, onItemSelected) {

    /**
     * Year folders get view type 1 and every other folder type gets 0. A non-Folder item throws
     * ClassCastException.
     */
    override fun resolveItemType(item: BaseGalleryBean): Int {
        return if ((item as Folder).folderType == Folder.FolderType.FOLDER_TYPE_YEAR) {
            1
        } else {
            0
        }
    }
}
