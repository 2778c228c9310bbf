/*
 * Watches the shared external image store through one LocalImageUpdateObserver and reruns the scan
 * step on changes. startUpdateScan clears scanRunning and starts a thread that sets it again and,
 * the first time, registers the observer on the singleton instance. Changes then arrive as what =
 * 1 messages to updateHandler. It restarts the scan only while scanRunning is set and the
 * registered receiver's activity is neither the shopping cart nor the payment screen.
 */
package com.alnoro.jallator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class MediaStoreImageUpdateManager {
    public static MediaStoreImageUpdateManager instance;
    /**
     * Read by updateHandler to learn the current activity; null when no receiver is registered.
     */
    public static LocalImageUpdateReceiver receiver;
    public Context context = null;
    public boolean scanRunning = false;
    public LocalImageUpdateObserver imageObserver = null;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the manager.
     */
    public final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    // scanRunning is false between startUpdateScan and the scan thread setting it,
                    // so changes arriving in that gap are ignored.
                    if (scanRunning) {
                        MyLog.log("MediaStoreImageUpdateManager", "LOCAL_IMAGE_UPDATED:startUpdateScan");
                        Activity currentActivity = receiver != null ? receiver.activity : null;
                        if (!(currentActivity instanceof ShoppingCartActivity) && !(currentActivity instanceof PaymentActivity)) {
                            getInstance().startUpdateScan();
                        }
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("Exception", e);
                }
            }
            super.handleMessage(msg);
        }
    };

    public MediaStoreImageUpdateManager() {
        // Keeps the application context, so registering the observer does not hold on to an
        // activity.
        this.context = PurpleRainApp.getLastInstance().getApplicationContext();
    }

    public static MediaStoreImageUpdateManager getInstance() {
        if (instance == null) {
            instance = new MediaStoreImageUpdateManager();
        }
        return instance;
    }

    public static void registerLocalImageUpdateReceiver(Context context, LocalImageUpdateReceiver receiver2) {
        // Replaces any earlier receiver; only one is held at a time.
        receiver = receiver2;
    }

    /** Drops the receiver only when it is the one registered. */
    public static void unregisterLocalImageUpdateReceiver(Context context, LocalImageUpdateReceiver receiver2) {
        if (receiver == receiver2) {
            receiver = null;
        }
    }

    public final void startUpdateScan() {
        this.scanRunning = false;
        new Thread(new ScanUpdateRunnable()).start();
    }

    public class ScanUpdateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Registration goes through the static instance rather than the enclosing object,
                // so it happens only when instance is set. The observer is registered once and
                // kept, with notifyForDescendants set to true so that changes under any image URI
                // are reported.
                MediaStoreImageUpdateManager manager = MediaStoreImageUpdateManager.instance;
                MediaStoreImageUpdateManager.this.scanRunning = true;
                if (manager != null) {
                    MyLog.log("MediaStoreImageUpdateManager", "startLocalImageObserver");
                    if (manager.imageObserver == null) {
                        manager.imageObserver = new LocalImageUpdateObserver(manager.updateHandler);
                        manager.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, manager.imageObserver);
                    }
                }
            } catch (Exception e) {
                MyLog.error(e.toString());
            }
        }
    }

    /**
     * Holder for the activity that updateHandler checks; the no-argument constructor leaves it
     * null.
     */
    public static class LocalImageUpdateReceiver {
        public Activity activity;

        public LocalImageUpdateReceiver() {
        }

        public LocalImageUpdateReceiver(Activity activity) {
            this.activity = activity;
        }
    }
}
