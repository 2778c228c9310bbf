/*
 * Base for payment helpers that follow an activity's lifecycle and report failures to a
 * BraintreePayListener; subclasses decide what to do with a received token.
 */
package com.zalrolix.pay.braintreepayments

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zalrolix.pay.exception.InvalidBtTokenException

abstract class BasePayHelper(
    val activity: FragmentActivity,
    val listener: BraintreePayListener
) : DefaultLifecycleObserver {
    /**
     * Registering in init means every subclass instance observes the activity from construction;
     * onDestroy removes it again.
     */
    init {
        activity.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        activity.lifecycle.removeObserver(this)
    }

    abstract fun onTokenReceived(token: String)

    fun reportInvalidToken() {
        listener.onError(InvalidBtTokenException())
    }
}
