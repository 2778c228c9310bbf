/*
 * Runs one start-up task picked by kind. Kind 1 installs a face detector into
 * FaceDetectController.baseDetector if none is set yet. Kinds other than 0 and 1 build a cached
 * thread pool, publish it on WebViewWarmHelper and start WebView start-up on it; any failure is
 * logged and the warm-up state is reset.
 */
package com.adjust.sdk;

import android.content.Context;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpConfig;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.facedetection.AndroidNativeFaceDetector;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.MlKitFaceDetector;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.SwitchableCallback;
import com.zalrolix.utils.UncaughtHandlerThreadFactory;
import com.zalrolix.utils.WebViewWarmHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Startup work chosen by kind: 0 stood for a step inside the Adjust SDK, 1 sets up the face
 * detector, and any other value starts WebView warm-up.
 */
public final class StartupWarmUpRunnable implements Runnable {

    public final int kind;
    public final Context context;

    public StartupWarmUpRunnable(Context context, int i) {
        kind = i;
        this.context = context;
    }

    public final void run() {
        Context context = this.context;
        switch (kind) {
            case 1:
                // An existing detector is kept, so repeated runs do not replace it.
                if (FaceDetectController.baseDetector == null) {
                    int rt = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
                    if (rt == ConnectionResult.SUCCESS) {
                        FaceDetectController.baseDetector = new MlKitFaceDetector();
                    }

                    // Still null when Play services reports anything other than SUCCESS, so the
                    // Android native detector is the fallback.
                    if (FaceDetectController.baseDetector == null) {
                        FaceDetectController.baseDetector = new AndroidNativeFaceDetector();
                    }
                }
                return;
            case 0:
                // Kind 0 ran the Adjust SDK's own start-up step from inside the SDK; only the SDK
                // builds it, so nothing runs here.
                return;
        }
        try {
            ExecutorService ex = Executors.newCachedThreadPool(new UncaughtHandlerThreadFactory());
            synchronized (WebViewWarmHelper.lock) {
                // Stored under the lock before startUpWebView, so the executor is already recorded
                // when the catch block calls shutdownExecutor.
                WebViewWarmHelper.executor = ex;
            }

            WebViewCompat.startUpWebView(context, new WebViewStartUpConfig.Builder(ex).build(),
                    new SwitchableCallback(8));
        } catch (Throwable e) {
            LoggerUtil.logException(WebViewWarmHelper.class.getSimpleName(), e);
            WebViewWarmHelper.shutdownExecutor();
            synchronized (WebViewWarmHelper.lock) {
                WebViewWarmHelper.warming = false;
            }
        }
    }
}
