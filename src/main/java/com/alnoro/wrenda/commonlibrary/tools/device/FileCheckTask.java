/*
 * Runnable that does one file check on the thread that runs it and passes the result to the
 * callback through FileUtil's main-looper handler.
 */
package com.alnoro.wrenda.commonlibrary.tools.device;

import com.alnoro.wrenda.commonlibrary.model.CheckPhoto;

import java.util.function.Consumer;

public final class FileCheckTask implements Runnable {
    public final int mode;
    public final String path;
    public final long timestamp;
    public final Consumer callback;

    public FileCheckTask(String path, long timestamp, Consumer callback, int mode) {
        this.mode = mode;
        this.path = path;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Mode 0 yields a CheckPhoto record and any other mode yields a Boolean, so the callback
        // must accept the matching type.
        if (!(mode == 0)) {
            boolean fileModified = FileUtil.isFileModified(path, timestamp);
            FileUtil.mainHandler.post(() -> callback.accept(fileModified));
        } else {
            CheckPhoto photoData = FileUtil.getPhotoDataByUri(path, timestamp);
            FileUtil.mainHandler.post(() -> callback.accept(photoData));
        }
    }
}
