package com.alnoro.jallator.jobs;

import android.os.Bundle;
import android.os.Parcelable;

/** What the FPA screens' job tests share: the extras their callers put, and the stop at the hidden signing key. */
final class FpaScreens {

    private FpaScreens() {
    }

    /**
     * The FPA pages ask the app's backend as they open; each request is signed with the key that SaltBMP hides
     * (AppInfo.getSignKey, from ApiClient's interceptor), which nothing here decodes, so the request stops there on
     * OkHttp's thread, as the start stops at ShadowShield. Where that thread's failure would reach Crashlytics'
     * handler (which ends the process), the page goes on behind it; any other failure still goes to that handler.
     */
    static void behindTheSigning() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (!atHiddenKey(e) && handler != null) handler.uncaughtException(thread, e);
        });
    }

    private static boolean atHiddenKey(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("com.alnoro.wrenda.commonlibrary.tools.SaltBMP")
                    || frame.getClassName().startsWith("com.zalrolix.shadowshield.ShadowShield")) return true;
        }
        return e.getCause() != null && atHiddenKey(e.getCause());
    }

    /** The extras FPABaseActivity.start puts: the page config under "bundle_params". */
    static android.content.Intent withParams(Parcelable params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_params", params);
        return new android.content.Intent().putExtras(bundle);
    }
}
