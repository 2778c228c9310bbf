/*
 * Observer for a `Long` stream: it stores its subscription on the fragment and calls
 * `savePersonalizationItems` for each emitted value. It disposes the subscription when the stream
 * errors or completes.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class PersonalizeProductFragment9(private val _this: PersonalizeProductFragment) : Observer<Long> {

    override fun onSubscribe(disposable: Disposable) {
        // Storing the disposable lets the fragment cancel the stream, and `onError` and
        // `onComplete` depend on it being set here.
        _this.disposable = disposable
    }

    override fun onNext(aLong: Long) {
        // Ticks that arrive after the activity is gone or the fragment is detached are dropped
        // instead of saving.
        if (_this.activity == null || _this.activity!!.isDestroyed || _this.activity!!.isFinishing || _this.context == null || ! _this.isAdded) {
            return
        }
        _this.savePersonalizationItems()
    }

    override fun onError(e: Throwable) {
        _this.disposable!!.dispose()
    }

    override fun onComplete() {
        _this.disposable!!.dispose()
    }
}
