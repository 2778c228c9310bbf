/*
 * Kotlin error callback for Kount collection that forwards the session id and SDK error to
 * KountSdkInvoker.onKountError.
 */
package com.zalrolix.pay.braintreepayments;

import com.kount.api.internal.common.KountSdkError;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class KountErrorCallback implements Function2<String, KountSdkError, Unit> {

    @Override
    public Unit invoke(String deviceSessionId, KountSdkError sdkError) {
        BrainTreeDeviceDataUtil.KountSdkInvoker.onKountError(deviceSessionId, sdkError);
        return null;
    }
}
