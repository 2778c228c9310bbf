/*
 * Album page whose folders are the year entries returned by LocalRepositoryV2.getYears.
 */
package com.zalrolix.gallerylib.local.fragment

import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2

/**
 * 年份列表页面
 */
class LocalYearsAlbumsPage : BaseLocalAlbumsPage() {
    override suspend fun loadFolders(): List<Folder> {
        return LocalRepositoryV2.instance.getYears()
    }

    companion object
}
