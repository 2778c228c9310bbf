/*
 * Runs one of two actions when fired, chosen by the kind code given at construction: kind 0 hands
 * the stored value to the target as a successful API result, and any other kind logs a retry count
 * and a result flag.
 */
package com.jallator.shippingaddress.view;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import io.reactivex.rxjava3.functions.Action;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class RetryOrCallbackAction implements Action {

    private final int kind;
    private final Object target;
    private final Object value;

    public RetryOrCallbackAction(int k, Object inst, Object args) {
        this.kind = k;
        this.target = inst;
        this.value = args;
    }

    @Override
    public final void run() {
        // The casts are unchecked, so kind 0 needs an ApiCallback target and a JSONObject value,
        // and any other kind needs an AtomicInteger target and an AtomicBoolean value, or run
        // throws ClassCastException.
        switch (kind) {
            case 0: {
                ((ApiCallback)target).onSuccess((JSONObject)value);
            }
                return;
            default: {
                // The atomics are read when run fires, so the log shows their values at that
                // moment, not at construction.
                Log.d("test", "onComplete retryTime = " + ((AtomicInteger)target).get() + " result = " + ((AtomicBoolean)value).get());
            }
            return;
        }
    }
}
