/*
 * Records the outcome of one image download on its owning MDFontCacheManager. It fires the
 * manager's completion listener once every recorded URL has succeeded. The URL is first removed
 * from the pending set under the manager's lock, then marked TRUE or FALSE in loadedStates.
 */
package com.zalrolix.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

public final class DownloadStatusRunnable implements Runnable {
    public final MDFontCacheManager.DownloadImageRunnable runnable;
    /**
     * Outcome supplied by the creator; it selects the TRUE or FALSE branch below and whether
     * completion is checked at all.
     */
    public final boolean succeeded;

    public DownloadStatusRunnable(MDFontCacheManager.DownloadImageRunnable runnable, boolean succeeded) {
        this.runnable = runnable;
        this.succeeded = succeeded;
    }

    @Override
    public final void run() {
        MDFontCacheManager.DownloadImageRunnable runnable = this.runnable;
        boolean succeeded = this.succeeded;
        MDFontCacheManager manager = runnable.owner;
        String url = runnable.url;
        // An empty URL skips the pending removal but is still recorded in loadedStates below.
        if (!TextUtils.isEmpty(url)) {
            synchronized(manager.lock) {
                manager.pendingUrls.remove(url);
            }
        }

        HashMap loadedStates = manager.loadedStates;
        // Completion is checked only on a success and fires only if no recorded URL is FALSE. With
        // {a: TRUE, b: FALSE}, a later success for c returns early and onCompleted is not called.
        if (succeeded) {
            loadedStates.put(url, Boolean.TRUE);
            if (manager.listener != null) {
                Iterator iterator = manager.loadedStates.values().iterator();
                while(iterator.hasNext()) {
                    Boolean loaded = (Boolean) iterator.next();
                    if (!loaded) {
                        return;
                    }
                }

                manager.listener.onCompleted();
            }
        } else {
            loadedStates.put(url, Boolean.FALSE);
        }
    }
}
