/*
 * Returns the recent photos from the image interface registered under the real app name, or null
 * when no interface or list is found.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

object PreviousOrderManager {

    fun getPreviousOrderPhoto(): ArrayList<Photo>? {
        return (FPLib.getInstance().imageInterfaces.get(AppInfo.getRealAppName()) as FPLibInterface.IRecentSourceInterface?)?.recentPhotos as ArrayList<Photo>?
    }
}
