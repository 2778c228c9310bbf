/*
 * Shared Folder with the recent-month header type, usable as that header's list item.
 */
@file:JvmName("RecentMonthAlbumHeaderItemProviderKt")

package com.zalrolix.gallerylib.adapter.album

import com.zalrolix.gallerylib.local.bean.Folder

val localRecentMonthHeader = Folder(
    folderType = Folder.FolderType.FOLDER_TYPE_RECENT_MONTH_HEADER)
