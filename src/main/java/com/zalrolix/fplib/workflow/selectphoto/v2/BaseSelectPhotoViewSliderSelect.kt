/*
 * Selects, one at a time, each given item not already selected, with isFromClick false, then
 * refreshes the title, menu and bottom bar.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.gallerylib.bean.BaseGalleryBean

/**
 * 后台对 [beans] 中尚未选中的条目批量选中：逐条转为 FPPhoto 并 [awaitSelectPhoto]（不预览），
 * 收尾刷新标题/菜单与底栏。已选、或 MultiTiles 模式下不重复选中。
 */
internal suspend fun BaseSelectPhotoView.sliderSelectBeans(beans: List<BaseGalleryBean>) {
    beans.forEach {
        val id = it.toUniquePhotoId()
        // In MultiTiles mode this is false for every item, so only the refresh runs.
        if (!currentSelectedPhotos.contains(id) && !enterMultiTilesWorkflow()) {
            val fpPhoto = it.toFPPhoto()
            awaitSelectPhoto(fpPhoto, isFromClick = false)
        }
    }
    refreshTitleAndMenu()
    refreshBottomBar()
}
