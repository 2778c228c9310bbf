/*
 * Unselects, one at a time, each given item that is currently selected, or in MultiTiles mode was
 * selected in the previous round, then refreshes the title, menu and bottom bar.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.zalrolix.fplib.gallery.exp.toFPPhoto
import com.zalrolix.gallerylib.bean.BaseGalleryBean

/**
 * 后台对 [beans] 中已选（含 MultiTiles 下相对上一轮仍被选中的项）的条目批量取消选中：
 * 逐条转为 FPPhoto 并 [awaitUnselectPhoto]，收尾刷新标题/菜单与底栏。
 * 过滤"未被选中"的项，正常情况下不会进入取消流程。
 */
internal suspend fun BaseSelectPhotoView.sliderDeselectBeans(beans: List<BaseGalleryBean>) {
    beans.forEach {
        val id = it.toUniquePhotoId()
        // In MultiTiles mode, a previous-round selection is unselected even if absent from the
        // current set.
        if (currentSelectedPhotos.contains(id) || (enterMultiTilesWorkflow() && previousSelectedPhotos.contains(id))) {
            val fpPhoto = it.toFPPhoto()
            awaitUnselectPhoto(fpPhoto, false)
        }
    }
    refreshTitleAndMenu()
    refreshBottomBar()
}
