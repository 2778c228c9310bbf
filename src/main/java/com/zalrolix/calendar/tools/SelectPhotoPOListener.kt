/*
 * Gallery permission listener that, on a permission change, shows a tips dialog over the current
 * activity and stores it in SelectPhotoPOUtil. It then logs a display event, persists a shown flag
 * and unregisters itself.
 */
package com.zalrolix.calendar.tools

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.zalrolix.gallerylib.manager.GalleryPermissionListener
import com.zalrolix.gallerylib.manager.GalleryPermissionManager

class SelectPhotoPOListener(private val poInfo: TipsDialog.POInfo) : GalleryPermissionListener {
    override fun onPermissionChanged() {
        TipsDialog(AppInfo.getThisActivity(), poInfo).apply {
            show()
            SelectPhotoPOUtil.tipsDialog = this
        }
        AmplitudePlanEventHelper.poDisplayed("calendar_select_photo")
        PersistData.instance().putBoolean("cal_select_photo_po_tips", true)
        GalleryPermissionManager.listeners.apply {
            // The lock is taken on the listeners collection, since inside apply `this` is that
            // collection; removing the listener stops it from firing again.
            synchronized(this) {
                remove(this@SelectPhotoPOListener)
            }
        }
    }
}
