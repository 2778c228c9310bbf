package com.zalrolix.fplib.workflow.slazzer;

import android.graphics.Bitmap;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

/**
 * Runnable used by {@link ImageBorderHelper}.
 * mode 0 — builds the slazzer bitmap off the main thread and posts mode 1 to the main thread.
 * mode 1 — hands the bitmap to the listener.
 */
public final class BorderBitmapTask implements Runnable {
    public final int mode;

    public final Bitmap bitmap;
    public final ImageBorderHelper.OnDrawBorderListener listener;

    public BorderBitmapTask(Bitmap quickBitmap, ImageBorderHelper.OnDrawBorderListener listener) {
        this.mode = 0;

        this.bitmap = quickBitmap;
        this.listener = listener;
    }

    public BorderBitmapTask(ImageBorderHelper.OnDrawBorderListener listener, Bitmap quickBitmap, Bitmap slazzerBitmap) {
        this.mode = 1;

        this.listener = listener;
        this.bitmap = slazzerBitmap;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final Bitmap slazzerBitmap = ImageBorderHelper.getSlazzerBitmap(bitmap);
                if (listener != null) {
                    // Mode 1 tasks are only built here, after the null check, so
                    // listener.onBorderDrawn in mode 1 never sees null. Without a listener the
                    // slazzer bitmap is still computed but goes nowhere. Mode 1 carries the
                    // slazzer bitmap, not the quick bitmap.
                    AppInfo.getApplication().postInMainQuery(new BorderBitmapTask(listener, bitmap, slazzerBitmap));
                }
                break;
            }
            default:
                listener.onBorderDrawn(bitmap);
                break;
        }
    }
}
