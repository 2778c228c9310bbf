/*
 * Maps a Folder of FOLDER_TYPE_OTHER to the drawable for its folderId when that id is screenshots,
 * downloads or documents. Every other folder, id or bean type yields 0.
 */
package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.Folder

fun BaseGalleryBean.getIconRes(): Int {
    if(this is Folder &&
        folderType == Folder.FolderType.FOLDER_TYPE_OTHER) {
        return when(folderId) {
            Folder.SCREENSHOTS_FOLDER_ID -> R.drawable.g_screenshots_icon
            Folder.DOWNLOADS_FOLDER_ID -> R.drawable.g_downloads_icon
            Folder.DOCUMENTS_FOLDER_ID -> R.drawable.g_documents_icon
            else -> 0
        }
    }

    return 0
}
