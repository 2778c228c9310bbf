package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import androidx.annotation.NonNull;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpResult;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Fire-and-forget callbacks picked by kind. Odd kinds (1, 3, 5) take the PCA email response, which
 * needs no answer; kinds 0, 2, 4 and 6 take the error of a photo upload or a PCA email and log it;
 * kind 8 is told that WebView start-up finished.
 */
public final class SwitchableCallback implements Consumer<Object>, WebViewCompat.WebViewStartUpCallback {
    public final int kind;

    public SwitchableCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (value instanceof Throwable) {
            LoggerUtil.logException("SwitchableCallback " + kind, (Throwable) value);
        } else {
            Log.d("SwitchableCallback", "kind " + kind + " done");
        }
    }

    @Override
    public void onSuccess(@NonNull WebViewStartUpResult result) {
        Log.d("SwitchableCallback", "WebView started up");
    }
}
