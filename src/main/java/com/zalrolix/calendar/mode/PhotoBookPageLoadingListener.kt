package com.zalrolix.calendar.mode

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PhotoBookPageLoadingListener(val photoBook: CALPhotoBook, val activity: CALDesignPhotoBookActivityV2) : CALPageView.PageLoadingListener {
    override fun onLoadStarted(view: CALPageView) {
        // The loaded page is framed and uploaded for the cart abandon notice off the main thread
        // (MultiTaskFunction's last kind); a failure is only logged.
        Observable.just(view.cachedBmpOfView)
            .subscribeOn(Schedulers.io())
            .map { bitmap -> MultiTaskFunction(2, this, activity).apply(bitmap)!! }
            .subscribe({ }, { e -> LoggerUtil.logException("exception:", e) })
    }

    override fun onPageLoadFailed(view: CALPageView) {

    }
}
