/*
 * Bridges the cache loader's callback to the main thread. Once an image is loaded, it posts a
 * SlazzerResultNotifier carrying the url, path, listener, params and start time. Mode 0 is passed
 * on as 0 and every other mode as 1, so the notifier either accepts any non-empty path or also
 * requires the file to exist.
 */
package com.zalrolix.fplib.workflow.slazzer;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;

/**
 * {@code OnImageLoadedListener} that hands the cached slazzer result back to the
 * listener on the main thread through {@link SlazzerResultNotifier} of the same mode.
 */
public final class ImageLoadedForwarder implements SlazzerCacheHelper.OnImageLoadedListener {

    public final int mode;

    public final SlazzerApiHelper.OnSlazzerListener listener;
    public final SlazzerApiHelper.SlazzerParams params;
    /**
     * Time the cache load began; the notifier turns the gap to now into download_time.
     */
    public final long startTime;

    public ImageLoadedForwarder(final SlazzerApiHelper.OnSlazzerListener listener, final SlazzerApiHelper.SlazzerParams params,
                         final long startTime,
                         final int mode) {
        this.mode = mode;
        this.listener = listener;
        this.params = params;
        this.startTime = startTime;
    }

    @Override
    public final void onImageLoaded(final String url, final String path) {
        switch (mode) {
            case 0:
                AppInfo.getApplication().postInMainQuery(new SlazzerResultNotifier(url, path, listener, params, startTime, 0));
                break;
            default:
                AppInfo.getApplication().postInMainQuery(new SlazzerResultNotifier(url, path, listener, params, startTime, 1));
                break;
        }
    }
}
