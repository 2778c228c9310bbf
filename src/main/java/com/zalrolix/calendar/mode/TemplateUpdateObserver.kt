/*
 * Finishes a template update: every emitted item reports success and any error reports failure,
 * through the manager's static notify methods, which also clear its updating flag; subscription
 * and completion do nothing.
 */
package com.zalrolix.calendar.mode

import com.alnoro.wrenda.commonlibrary.tools.Log
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class TemplateUpdateObserver(private val parent: CALLayoutTemplateManager) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        Log.d("CALLayoutTemplateManager", " onError ")
        CALLayoutTemplateManager.notifyUpdateFailed(parent)
    }

    override fun onComplete() {
    }

    override fun onNext(t: Any) {
        Log.d("CALLayoutTemplateManager", " onNext " + Thread.currentThread())
        CALLayoutTemplateManager.notifyUpdateSucceeded(parent)
    }
}
