/*
 * Rx observer that ignores emitted values and completion and only logs errors.
 */
package com.zalrolix.calendar.mode

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

internal class ErrorLoggingObserver : Observer<Any> {

    /**
     * The Disposable is not kept, so this observer never cancels the stream.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(o: Any) {
    }

    override fun onError(e: Throwable) {
        LoggerUtil.logException("exception:", e)
    }

    override fun onComplete() {
    }
}
