/*
 * Kotlin success callback for Kount collection that forwards the session id to onDataReturned.
 */
package com.zalrolix.pay.braintreepayments;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeviceSessionCallback implements Function1<String, Unit> {

    @Override
    public Unit invoke(String sessionId) {
        BrainTreeDeviceDataUtil.onDataReturned(sessionId);
        return null;
    }
}
