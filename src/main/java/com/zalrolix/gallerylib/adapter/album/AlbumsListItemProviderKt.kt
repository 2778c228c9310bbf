/*
 * Wraps folders as the subFolders of a FOLDER_TYPE_LIST Folder for the nested list row.
 */
package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.gallerylib.local.bean.Folder

fun localAlbumsList(folders: List<Folder>) = Folder(folderType = Folder.FolderType.FOLDER_TYPE_LIST, subFolders = folders)
