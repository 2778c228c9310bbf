package com.zalrolix.calendar.mode

import android.content.Context

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.calendar.view.CALPageView

internal class PhotoBookCoverLoadingListener(val photoBook: CALPhotoBook, val context: Context, val listener: CALPhotoBook.SaveCoverListener) : CALPageView.PageLoadingListener {
    override fun onLoadStarted(view: CALPageView) {
        // The snapshot is saved later on the main queue after a delay of 100.
        AppInfo.getApplication().postInMainQueryDelay(CoverSnapshotSaver(this, view, context, listener), 100)
    }

    override fun onPageLoadFailed(view: CALPageView) {

    }
}
