package com.zalrolix.screens.mydeals.upsell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.tools.device.CallbackRunnable;

/**
 * Opens the upsell's template screen from a background step: CallbackRunnable runs
 * MDUpsellManager.startUpsellTemplate on the main thread.
 */
public final class MDUpsellManager$1$2 {
    public void post(Activity activity, boolean fromEdit, boolean fromReorder) {
        new Handler(Looper.getMainLooper()).post(new CallbackRunnable(this, activity, fromEdit, fromReorder));
    }
}
