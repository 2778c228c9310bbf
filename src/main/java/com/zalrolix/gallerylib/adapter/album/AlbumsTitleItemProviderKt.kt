/*
 * Choose section-title decorations from a Folder's type. AI, timeline, face and keywords folders
 * get a divider, and only AI and face folders get a view-all link. For example, a timeline folder
 * gets a divider but no link, and any non-Folder bean gets neither.
 */
package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.Folder

fun BaseGalleryBean.showDivider(): Boolean {
    if(this is Folder) {
        when(folderType) {
            Folder.FolderType.FOLDER_TYPE_AI,
            Folder.FolderType.FOLDER_TYPE_TIMELINE,
            Folder.FolderType.FOLDER_TYPE_FACE,
            Folder.FolderType.FOLDER_TYPE_KEYWORDS -> return true
            else -> return false
        }
    } else {
        return false
    }
}

fun BaseGalleryBean.showViewAll(): Boolean {
    if(this is Folder) {
        when(folderType) {
            Folder.FolderType.FOLDER_TYPE_AI,
            Folder.FolderType.FOLDER_TYPE_FACE -> return true
            else -> return false
        }
    } else {
        return false
    }
}
