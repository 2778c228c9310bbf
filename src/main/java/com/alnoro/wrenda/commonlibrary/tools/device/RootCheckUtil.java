/*
 * Scans several system binary directories for an executable su file on a background thread and
 * hands the boolean result to a callback on the main thread.
 */
package com.alnoro.wrenda.commonlibrary.tools.device;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 检测手机是否获取root权限
 */
public class RootCheckUtil {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        /**
         * 安装ROOT权限应用的包名
         */
        ArrayList<String> nativeApps = new ArrayList<>();
        nativeApps.add("com.thirdparty.superuser");
        nativeApps.add("eu.chainfire.supersu");
        nativeApps.add("com.noshufou.android.su");
        nativeApps.add("com.koushikdutta.superuser");
        nativeApps.add("com.zachspong.temprootremovejb");
        nativeApps.add("com.ramdroid.appquarantine");
        nativeApps.add("com.topjohnwu.magisk");
    }

    public static void isRoot(CheckCallback callback) {
        // Each call creates a new cached thread pool and submits the scan to it, so the caller
        // never blocks.
        Executors.newCachedThreadPool().submit(() -> {
            boolean rooted = false;
            for (String dir : new String[]{"/system/bin", "/system/xbin", "/sbin", "/su/bin", "/system/sbin", "/vendor/bin"}) {
                // Results are OR-accumulated, so an executable su in any listed directory marks
                // the device rooted; a missing file gives false from canExecute.
                rooted |= new File(dir, "su").canExecute();
            }
            // Copied into a final local so the posted lambda can capture it; the callback then
            // runs on the main looper.
            final boolean result = rooted;
            mainHandler.post(() -> callback.onResult(result));
        });
    }

    public interface CheckCallback {
        void onResult(boolean v);
    }
}
