/*
 * One shared Folder of FOLDER_TYPE_HEADER, usable as the header row's item.
 */
package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.gallerylib.local.bean.Folder

val localHeader = Folder(folderType = Folder.FolderType.FOLDER_TYPE_HEADER)
