/*
 * Loads remote or local images through FPImageLoader and pre-downloads URLs into Glide's cache. A
 * lazily created instance holds three option sets, chosen per call: banner options for loadBanner,
 * high-density options when the screen density is at least 3.0 or the device is PAD_3x4, and
 * default options for loadImageWithListener. loadImage, displayImage and loadImageWithListener
 * load into a size-only FPNonViewAware target, so a listener must place the bitmap;
 * OnImageLoadedListener gets a null bitmap when nothing loaded. Pre-caching goes through
 * DownloadAndCacheImageTask, which skips URLs already queued and runs blocking Glide downloads on
 * a shared executor.
 */
package com.zalrolix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.taskmanager.ListenableTasker;
import com.zalrolix.taskmanager.Tasker;
import com.zalrolix.taskmanager.TaskerParameters;
import com.zalrolix.utils.ClarityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;

public class MDResourceHelper {

    private static final String TAG = MDResourceHelper.class.getSimpleName();

    /**
     * Set by getInstance on its first call. The three option sets are built once in the
     * constructor and shared by every load made through this instance.
     */
    public static MDResourceHelper instance = null;
    /**
     * Memory and disk caching, in-sample scaling and 4-byte ARGB_8888 pixels; used only by
     * loadImageWithListener.
     */
    public final FPDisplayImageOptions defaultOptions;
    /**
     * Disk cache only, so banner bitmaps stay out of the memory cache, plus a fade-in. loadBanner
     * turns disk caching off again for local paths.
     */
    public final FPDisplayImageOptions bannerOptions;
    /**
     * No scaling, EXIF orientation honoured, and RGB_565 at 2 bytes per pixel instead of 4. A
     * 1500x1500 bitmap therefore takes about 4.5 MB rather than 9 MB.
     */
    public final FPDisplayImageOptions highDensityOptions;

    public MDResourceHelper() {
        FPDisplayImageOptions.Builder defaultBuilder = new FPDisplayImageOptions.Builder();
        defaultBuilder.cacheInMemory = true;
        defaultBuilder.cacheOnDisk = true;
        defaultBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
        defaultBuilder.bitmapConfig = Bitmap.Config.ARGB_8888;
        defaultBuilder.resetViewBeforeLoading = true;
        this.defaultOptions = defaultBuilder.build();
        FPDisplayImageOptions.Builder bannerBuilder = new FPDisplayImageOptions.Builder();
        bannerBuilder.cacheInMemory = false;
        bannerBuilder.cacheOnDisk = true;
        bannerBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
        bannerBuilder.bitmapConfig = Bitmap.Config.ARGB_8888;
        bannerBuilder.resetViewBeforeLoading = true;
        bannerBuilder.fadeIn = true;
        this.bannerOptions = bannerBuilder.build();
        FPDisplayImageOptions.Builder highDensityBuilder = new FPDisplayImageOptions.Builder();
        highDensityBuilder.cacheInMemory = true;
        highDensityBuilder.considerExifParams = true;
        highDensityBuilder.cacheOnDisk = true;
        highDensityBuilder.resetViewBeforeLoading = true;
        highDensityBuilder.imageScaleType = FPImageScaleType.NONE;
        highDensityBuilder.bitmapConfig = Bitmap.Config.RGB_565;
        this.highDensityOptions = highDensityBuilder.build();
    }

    /**
     * Null or empty URLs are dropped. Others are queued for a Glide pre-download, which skips a
     * URL that is already pending.
     */
    public static void cacheImageUrl(final String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadAndCacheImageTask.addDownLoadCacheTask(url, 1);
    }

    /**
     * Each entry is read with getString; one that fails is logged and skipped, so the remaining
     * URLs are still cached. length is never negative, so the early return covers only an empty
     * array.
     */
    public static void cacheBannerUrls(JSONArray bannerUrls) {
        int size = bannerUrls.length();
        if (size <= 0) {
            Log.e(TAG, "initPicMap--->bannerUrls == null!");
            return;
        }

        for(int index = 0; index < size; ++index) {
            String url;

            try {
                url = bannerUrls.getString(index);
            } catch (JSONException e) {
                LoggerUtil.logException("exception:", e);
                continue;
            }

            cacheImageUrl(url);
        }
    }

    /**
     * Binds directly to the ImageView, unlike loadImage. A null view, or a null or empty URL, logs
     * and returns without calling the listener.
     */
    public final void loadBanner(String url, FPImageSize targetImageSize, final ImageView imageView, final OnImageLoadedListener listener) {
        if(imageView == null) {
            Log.e(TAG, "loadBanner--->imageview==null!");
            return;
        }
        // Applied before the URL check, so the view is masked even when no load starts.
        ClarityUtil.maskViewClarity(imageView);
        if (url != null && url.length() > 0) {

        	FPImageLoader imageLoader = FPImageLoader.getInstance();
        	
            FPDisplayImageOptions options = bannerOptions;
            // Local files and drawable references get a copy of the banner options with disk
            // caching off, so they are not duplicated into the disk cache. A local path or
            // "drawable/x" loads with no disk caching, while an http URL keeps bannerOptions.
            if (!TextUtils.isEmpty(url) && (FileUtil.isLocalPath(url) || url.startsWith("drawable"))) {
                FPDisplayImageOptions.Builder builder = FPDisplayImageOptions.Builder.cloneFrom(options);
                builder.cacheOnDisk = false;
                options = builder.build();
            }

            imageLoader.displayImageFull(url, imageView, targetImageSize, options, null, new FPSimpleImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {

                }

                // Failure and cancellation both report a null bitmap, so the listener cannot tell
                // them apart by its arguments.
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {

                    if (listener != null) {
                        listener.onImageLoaded(imageUri, imageView, null);
                    }
                }

                // A null bitmap leaves the view unchanged but is still passed to the listener.
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    if (loadedImage != null) {
                        imageView.setImageBitmap(loadedImage);
                    }

                    if (listener != null) {
                        listener.onImageLoaded(imageUri, imageView, loadedImage);
                    }

                }

                public void onLoadingCancelled(String imageUri, View view) {

                    if (listener != null) {
                        listener.onImageLoaded(imageUri, imageView, null);
                    }
                }
            });
        } else {
            Log.e(TAG, "loadBanner--->m_cur_banner_url==null!");
        }

    }

    /**
     * Loads into a size-only target, so the ImageView is updated by the listener below, not by the
     * loader; imageView may be null for a pure fetch. A loadFailedResId of -1 means no fallback
     * image.
     */
    public static void loadImage(final String url, FPImageSize targetImageSize, final ImageView imageView, final int loadFailedResId, FPDisplayImageOptions options, final OnImageLoadedListener listener) {
        if (url != null && url.length() > 0) {
            // A missing target size falls back to the full screen size, for example 1080x2400 on
            // such a screen.
            if (null == targetImageSize) {
                targetImageSize = new FPImageSize(DeviceUtil.getScreenSize(AppInfo.getApplication()).getWidth(), DeviceUtil.getScreenSize(AppInfo.getApplication()).getHeight());
            }

            FPNonViewAware imageAware = new FPNonViewAware(targetImageSize, FPViewScaleType.CROP);
            FPImageLoader.getInstance().displayAwareImage(url, imageAware, options, new FPSimpleImageLoadingListener() {
                public void onLoadingStarted(String imageUri, View view) {
                    Log.e(TAG, "image load start: " + imageUri);
                }

                // On failure the fallback resource is shown only when one was given and a view
                // exists; then the listener gets a null bitmap.
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    if (loadFailedResId != -1 && imageView != null) {
                        imageView.setImageResource(loadFailedResId);
                    }
                    Log.e(TAG, "image load failed: " + imageUri);

                    if (listener != null) {
                        listener.onImageLoaded(imageUri, imageView, null);
                    }
                }

                // The view is updated before the listener runs, so the listener finds the new
                // image already in place.
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    if (imageView != null) {
                        imageView.setImageBitmap(loadedImage);
                    }

                    if (listener != null) {
                        listener.onImageLoaded(imageUri, imageView, loadedImage);
                    }
                    Log.e(TAG, "image load complete: " + imageUri);
                }
            });
        } else {
            if (loadFailedResId != -1 && null != imageView) {
                imageView.setImageResource(loadFailedResId);
            }

            if (listener != null) {
                listener.onImageLoaded(url, imageView, null);
            }

        }

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static MDResourceHelper getInstance() {
        if (instance == null) {
            instance = new MDResourceHelper();
        }

        return instance;
    }

    /**
     * Prepares the view, then hands the load to the loader against a size-only target. The view is
     * never bound, so the caller's listener must place the bitmap.
     */
    public static void displayImage(final String url, FPImageSize targetImageSize, FPDisplayImageOptions options, final ImageView imageView, final FPImageLoadingListener listener) {
        if(imageView != null) {
            FPImageLoader.getInstance();
            imageView.clearAnimation();
            // With resetViewBeforeLoading, the old image is cleared at once, so it does not show
            // while the new one loads.
            if (null != options && options.resetViewBeforeLoading) {
                imageView.setImageDrawable(null);
            }
        }

        // A null view gives FIT_INSIDE; otherwise the scale type is taken from the view's own
        // settings.
        FPViewScaleType viewScaleType = imageView == null ? FPViewScaleType.FIT_INSIDE : FPViewScaleType.fromImageView(imageView);
        FPNonViewAware imageAware = new FPNonViewAware(targetImageSize, viewScaleType);
        // Only local paths drop disk caching here; unlike in loadBanner, a "drawable" URL keeps
        // the caller's setting. A clone is edited, so the caller's options object is left as it
        // was.
        if (null != options && options.cacheOnDisk && !TextUtils.isEmpty(url) && FileUtil.isLocalPath(url)) {
            FPDisplayImageOptions.Builder builder = FPDisplayImageOptions.Builder.cloneFrom(options);
            builder.cacheOnDisk = false;
            options = builder.build();
        }

        FPImageLoader.getInstance().displayAwareImage(url, imageAware, options, listener);
    }

    /**
     * Fetches with no view and no fallback. High-density options apply when the density is at
     * least 3.0 or the device is PAD_3x4; otherwise null options are passed. For example, density
     * 2.75 gives null and 3.0 gives highDensityOptions.
     */
    public final void loadImageDefault(String url, FPImageSize targetImageSize, OnImageLoadedListener listener) {
        loadImage(url, targetImageSize, null, -1, (AppInfo.getApplication().getResources().getDisplayMetrics().density >= 3.0F || DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) ? highDensityOptions : null, listener);
    }

    /**
     * Uses the same density rule as loadImageDefault, but shows the result in imageView, with an
     * optional fallback resource.
     */
    public final void loadImageForDensity(String url, FPImageSize targetImageSize, ImageView imageView, int loadFailedResId, OnImageLoadedListener listener) {
        loadImage(url, targetImageSize, imageView, loadFailedResId, (AppInfo.getApplication().getResources().getDisplayMetrics().density >= 3.0F || DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) ? highDensityOptions : null, listener);
    }

    /**
     * Uses a fixed 1500x1500 target and no fallback image.
     */
    public final void loadImageFullSize(String url, ImageView imageView, OnImageLoadedListener listener) {
        loadImageForDensity(url, new FPImageSize(1500, 1500), imageView, -1, listener);
    }

    // The loadImage and loadSizedImage overloads the callers use, by their arguments
    public final void loadImage(String url, ImageView imageView, OnImageLoadedListener listener) {
        loadImageFullSize(url, imageView, listener);
    }

    public final void loadImage(String url, FPImageSize targetImageSize, OnImageLoadedListener listener) {
        loadImageDefault(url, targetImageSize, listener);
    }

    public final void loadSizedImage(String url, FPImageSize targetImageSize, ImageView imageView, int loadFailedResId, OnImageLoadedListener listener) {
        loadImageForDensity(url, targetImageSize, imageView, loadFailedResId, listener);
    }

    /**
     * Loads into a 512x512 FIT_INSIDE target with defaultOptions. No view is involved, so only the
     * caller's listener receives the bitmap.
     */
    public final void loadImageWithListener(FPImageLoadingListener listener, String url) {
        FPNonViewAware imagewAware = new FPNonViewAware(new FPImageSize(512, 512), FPViewScaleType.FIT_INSIDE);
        FPImageLoader.getInstance().displayAwareImage(url, imagewAware, this.defaultOptions, listener);
    }

    /**
     * A null bitmap means the load failed, was cancelled in loadBanner, or had no URL; imageView
     * may be null.
     */
    public interface OnImageLoadedListener {
        void onImageLoaded(String url, View imageView, Bitmap imageResource);
    }

    /**
     * Pre-downloads one URL into Glide's cache, in one of two ways. It either runs as a scheduled
     * Tasker that reads the "url" input, or is called directly through addDownLoadCacheTask on the
     * shared executor.
     */
    public static class DownloadAndCacheImageTask extends Tasker {

        public final String url;

        /**
         * Holds the URLs already queued by addDownLoadCacheTask; a URL found here makes later
         * calls return without queuing it again.
         */
        public static final List pendingUrls = Collections.synchronizedList(new ArrayList());
        public static final Executor downloadExecutor = ParallelExecutor.getNewThreadPoolExecutor(2000);

        public DownloadAndCacheImageTask(@NonNull Context appContext, @NonNull TaskerParameters workerParams) {
            super(appContext, workerParams);
            this.url = workerParams.getInputData().getString("url");
        }

        /**
         * Logs the calling thread, then queues the URL unless it is empty or already pending. The
         * download itself runs on downloadExecutor.
         */
        public static void addDownLoadCacheTask(String url, int count) {
            android.util.Log.d(TAG, " [" + Thread.currentThread().getName() + "] addDownLoadCacheTask: " + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Locking the list makes contains and add one step. The synchronized wrapper guards
            // each call only on its own, so without this lock two threads could both queue the
            // same URL.
            synchronized (pendingUrls) {
                if (pendingUrls.contains(url)) {
                    return;
                }

                pendingUrls.add(url);
            }

            downloadExecutor.execute(() -> {
                try {
                    Log.i("DownloadAndCacheImageTask", url);
                    // downloadOnly fetches into Glide's cache without decoding for display. get
                    // blocks this worker thread until it finishes, and failures are only logged.
                    Glide.with(AppInfo.getApplication()).downloadOnly().load(url).submit().get();
                } catch (ExecutionException | InterruptedException exception) {
                    LoggerUtil.logException("exception:", exception);
                }
            });
        }

        /**
         * Returns success only after the blocking download completes; an empty url input or a
         * download error gives failure.
         */
        @Override
        public final ListenableTasker.Result doWork() {

            if (TextUtils.isEmpty(this.url)) {
                return ListenableTasker.Result.failure();
            }

            try {
                Glide.with(getAppContext()).downloadOnly().load(url).submit().get();
                return ListenableTasker.Result.success();
            } catch (ExecutionException | InterruptedException exception) {
                LoggerUtil.logException("exception:", exception);
            }

            return ListenableTasker.Result.failure();
        }
    }
}
