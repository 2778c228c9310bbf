package com.zalrolix.calendar.mode

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.designphotobookv2.CALDesignPhotoBookActivityV2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PhotoBookPageLoadingListener(val photoBook: CALPhotoBook, val activity: CALDesignPhotoBookActivityV2) : CALPageView.PageLoadingListener {
    override fun onLoadStarted(view: CALPageView) {
        // Three stages run in order: reset on the main thread, prepare on an io thread, then
        // report on the main thread.
        view.let { v ->
                    Observable.just(v)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map {
                                // 255 is full opacity; these view changes run on the main thread
                                // before prepare.
                                v.figureImageView.opacity = 255
                                v.coverImageView.opacity = 255
                                v.backgroundView.opacity = 255
                                v.figureImageView.forceLayout()
                                v.figureImageView.resetRender()
                            }
                            .observeOn(Schedulers.io())
                            .map {
                                // prepare runs off the main thread.
                                v.figureImageView.prepare()
                                v.backgroundView.prepare()
                                v.coverImageView.prepare()
                                v.figureImageView.forceLayout()
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val index = v.coordinate
                                // A negative coordinate is not recorded in isPageReady.
                                if (index >= 0) {
                                    photoBook.isPageReady[index] = true
                                }

                                v.coverImageView.isVisible = false

                                // The cover page stays invisible and reports through onCoverLoaded
                                // instead of onPageReady.
                                if (photoBook.isCover(index)) {
                                    v.visibility = View.INVISIBLE
                                    activity.onCoverLoaded()
                                } else {
                                    activity.onPageReady()
                                }
                            }, { e ->
                                LoggerUtil.logException("exception:", e)
                            })

                }
    }

    override fun onPageLoadFailed(view: CALPageView) {

    }
}
