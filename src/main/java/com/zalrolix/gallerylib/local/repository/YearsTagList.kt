/*
 * Turns the folders from getYears into name and Long-tag pairs, dropping the title entry first.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.Folder.FolderType.FOLDER_TYPE_YEARS_TITLE

internal suspend fun LocalRepositoryV2.getYearsTagList(): List<Pair<String, Long>> {
    return getYears().toMutableList().apply {
        // the title entry carries no year tag
        removeIf { it.folderType == FOLDER_TYPE_YEARS_TITLE }
    }.map { it.name to it.tag as Long }
}
