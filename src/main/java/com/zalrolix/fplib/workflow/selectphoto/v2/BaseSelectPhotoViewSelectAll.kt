/*
 * Selects every not-yet-selected item of a list one at a time, showing a warning dialog on a
 * continue-with-warning result and stopping early when the view's stop flag is set, then records
 * the last selected item and refreshes the UI.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import android.content.DialogInterface

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.manager.GallerySelectedManager

/**
 * 将 [beans] 中尚未选中的项批量选中：逐条调用 [BaseSelectPhotoView.selectAllSelectItem]，
 * 遇 [SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE] 弹警告；被 [BaseSelectPhotoView.stopSelectAll] 中止则提前结束。
 * 结束后定位到本次选中批次的最后一项（优先 [BaseSelectPhotoView.lastSelectedPhoto]），刷新标题/菜单/底栏并隐藏进度条。
 */
internal suspend fun BaseSelectPhotoView.selectAllBeans(beans: List<BaseGalleryBean>) {
    // Filtered once up front, so items selected during the loop are not revisited; the same list
    // supplies the fallback below.
    val unselectedBeans = beans.filter { !GallerySelectedManager.isSelected(it) }
    for (item in unselectedBeans) {
        // Checked between items, so after a stop the refresh and progress hiding below still run.
        if (stopSelectAll) break
        val res: SelectPhotoPicker.PhotoWillSelectReturnType = selectAllSelectItem(item)
        if (res == SelectPhotoPicker.PhotoWillSelectReturnType.WARNING_CONTINUE) {
            showWarningDialog(res, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        }
    }
    // Without a remembered photo, uses the last batch item that ended up selected: if three were
    // tried and only the first two succeeded, the second is used.
    val bean = lastSelectedPhoto ?: unselectedBeans.lastOrNull { GallerySelectedManager.isSelected(it) }
    if (bean != null) {
        rememberLastIndex(bean)
        mGallerysFragment?.updateSelectAll(bean)
    }
    refreshTitleAndMenu()
    refreshBottomBar()
    hideProgress()
}
