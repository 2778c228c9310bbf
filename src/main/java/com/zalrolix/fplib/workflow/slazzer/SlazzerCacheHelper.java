/*
 * Stores and finds background-removal results as PNG files in the app cache's slazzer folder,
 * named by hashing a photo path or cache name together with SlazzerParams.buildCacheKey.
 * findCachedResult tries the exact key first, then the default-params key, turning that file into
 * a result through ImageBorderHelper. loadImageToCache relies on the singleton's params field,
 * which callers must set first; it records the photo's guid and date, then either reports an
 * existing file or schedules a DownloadImageRunnable. The runnable fetches or decodes the source
 * into the default-params file, crops and trims it, and builds the final file through
 * ImageBorderHelper.
 */
package com.zalrolix.fplib.workflow.slazzer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.imagelib.imageloader.FPImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cache helper for the Slazzer Workflow.
 *
 */
public class SlazzerCacheHelper {
    /**
     * Created lazily by getInstance; params and cacheSuffix on this instance are shared by every
     * caller.
     */
    public static SlazzerCacheHelper instance = null;

    /**
     * Must be set before loadImageToCache is called, because both it and DownloadImageRunnable
     * dereference it and its photo.
     */
    public SlazzerApiHelper.SlazzerParams params;
    /**
     * add a suffix for cache if cache is useless for new feature. it may have multiple caches, but it is ok.
     */
    public String cacheSuffix;

    /**
     * Every cache entry is <hash>.png inside getCacheDirectory. The folder is created by
     * DownloadImageRunnable, not here.
     */
    @NonNull
    public static String buildCachePath(@NonNull String cacheName) {
        return getCacheDirectory() + File.separator + cacheName + ".png";
    }

    @NonNull
    public static String getCacheDirectory() {
        String cacheFolder = FileUtil.getCachePath(AppInfo.getApplication()) + "/slazzer";
        return cacheFolder;
    }

    /**
     * Return the SlazzerCacheHelper instance.
     *
     * @return The instance of SlazzerCacheHelper.
     */
    public static SlazzerCacheHelper getInstance() {
        // The first call also sets cacheSuffix to an empty string, so buildCacheKey appends
        // nothing until a caller sets a suffix.
        if (instance == null) {
            instance = new SlazzerCacheHelper();
            instance.cacheSuffix = "";
        }

        return instance;
    }

    @Nullable
    public static String findCachedResult(@NonNull SlazzerApiHelper.SlazzerParams params) {
        // Check cache built with the given params
        Photo photo = params.photo;
        // The exact key is the photo path followed by buildCacheKey, hashed to a file name; an
        // existing file is returned as it is.
        String cacheKey = photo.path + params.buildCacheKey();
        String targetImagePath = buildCachePath(FBYMD5Utils.getStringHash(cacheKey));
        boolean fileExisted = new File(targetImagePath).exists();
        if (fileExisted) {
            return targetImagePath;
        }

        // Callers that use the cache suffix skip this fallback, so a default-params result is
        // never reused for them.
        if (!params.useCacheSuffix) {
            // Check cache built with default params
            SlazzerApiHelper.SlazzerParams cropCacheParams = new SlazzerApiHelper.SlazzerParams();
            String cacheKeyNoSuffix = photo.path + cropCacheParams.buildCacheKey();

            String pathKeyNoSuffix = buildCachePath(FBYMD5Utils.getStringHash(cacheKeyNoSuffix));
            boolean fileExistedNoSuffix = new File(pathKeyNoSuffix).exists();
            if (fileExistedNoSuffix) {
                // The default-params file is passed to ImageBorderHelper.addBorderForImage
                // together with the exact-key path. The result is accepted only if it is a
                // non-empty path whose file exists; otherwise the method returns null.
                pathKeyNoSuffix = ImageBorderHelper.addBorderForImage(params, pathKeyNoSuffix, null, targetImagePath);
                if (!TextUtils.isEmpty(pathKeyNoSuffix) && new File(pathKeyNoSuffix).exists()) {
                    return pathKeyNoSuffix;
                }
            }
        }
        return null;
    }

    /**
     * Load image to cache directory asynchronously
     *
     * @param cacheName
     *            The name of cached image. It will use md5 hash generated from this cache name,
     *            and this cache name should be unique.
     * @param source
     *            The download source for image which is a base64 string or a url.
     * @param onImageLoadedListener
     *            The callback when image is loaded.
     * @return The path of cache generated from cache name.
     */
    @NonNull
    public final String loadImageToCache(@NonNull String cacheName,
                                         @NonNull String source,
                                         @Nullable OnImageLoadedListener onImageLoadedListener) {
        // Unlike findCachedResult, this key starts with cacheName instead of the photo path. An
        // empty hash or empty source returns an empty string and starts nothing.
        String imageHash = FBYMD5Utils.getStringHash(cacheName + params.buildCacheKey());
        if (imageHash == null || imageHash.length() <= 0 || source == null || source.length() <= 0) {
            return "";
        }

        String targetImagePath = buildCachePath(imageHash);
        // Save photo guid and datetime for the cache path
        PersistData.instance().putString(targetImagePath, params.photo.guid);
        PersistData.instance().putString(targetImagePath + "datetime", params.photo.dateTime);

        boolean fileExisted = (new File(targetImagePath)).exists();
        // When the file exists, the listener is called synchronously on the calling thread.
        // Otherwise the returned path names a file that appears only after the runnable finishes.
        if (fileExisted) {
            if (onImageLoadedListener != null) {
                onImageLoadedListener.onImageLoaded(source, targetImagePath);
            }
        } else {
            try {
                // Download image in the async thread.
                Runnable mAsyncJobDownloadImage = new DownloadImageRunnable(targetImagePath, source,
                        onImageLoadedListener);
                ParallelExecutor.execute(mAsyncJobDownloadImage);
            } catch (Exception ex) {
                LoggerUtil.logException("exception:", ex);
            }
        }
        return targetImagePath;
    }

    public static interface OnImageLoadedListener {
        void onImageLoaded(@NonNull String source, @Nullable String localPath);
    }

    /**
     * Runnable for downloading image.
     */
    public class DownloadImageRunnable implements Runnable {
        public final String cachedFilePath;

        public final OnImageLoadedListener listener;

        public final String source;

        public final String outputPath;

        private final SlazzerApiHelper.SlazzerParams params;

        public DownloadImageRunnable(String output, String src, OnImageLoadedListener onLoadListener) {
            super();
            this.outputPath = output;
            this.source = src;
            this.listener = onLoadListener;
            // Takes the params reference current at construction, so later reassigning the
            // helper's params field does not affect this task.
            this.params = SlazzerCacheHelper.this.params;

            // The intermediate file uses the default-params key of the photo path, so one raw
            // result is shared by every parameter set for that photo. outputPath is the per-params
            // target.
            String cacheKey = new SlazzerApiHelper.SlazzerParams().buildCacheKey();
            this.cachedFilePath = buildCachePath(FBYMD5Utils.getStringHash(params.photo.path + cacheKey));
        }

        @Override
        public final void run() {
            // A null source does nothing, and the listener is never called.
            if (source != null) {
                Bitmap output = null;
                // download
                String directory = getCacheDirectory();

                // If the default-params file already exists, it is decoded instead of fetched
                // again.
                boolean fileExisted = new File(this.cachedFilePath).exists();
                if (!fileExisted) {
                    // Create folder.
                    File folder = new File(directory);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    // A source starting with http is loaded as a bitmap and is not written to
                    // cachedFilePath. Any other source is treated as Base64, written to
                    // cachedFilePath and then decoded from there.
                    if (source.startsWith("http")) {
                        output = FPImageLoader.getInstance().loadBitmapSync(source, null, null);
                    } else {
                        // Generate base64 images.
                        try (OutputStream outputStream = new FileOutputStream(this.cachedFilePath)) {
                            byte[] data = Base64.decode(source, Base64.DEFAULT);
                            outputStream.write(data);
                            outputStream.flush();
                        } catch (IOException ex) {
                            LoggerUtil.logException("exception:", ex);
                        }

                        // Throwable is caught, so an OutOfMemoryError while decoding leaves output
                        // null.
                        try {
                            output = BitmapFactory.decodeFile(this.cachedFilePath);
                        } catch (Throwable tr) {
                            LoggerUtil.logException("exception:", tr);
                        }
                    }
                } else {
                    try {
                        output = BitmapFactory.decodeFile(this.cachedFilePath);
                    } catch (Throwable tr) {
                        LoggerUtil.logException("exception:", tr);
                    }
                }

                // A failed load reports the source with a null path.
                if (output == null) {
                    if (listener != null) {
                        listener.onImageLoaded(source, null);
                    }
                } else {
                    if (params != null) {
                        RectF renderRect = params.renderRect;
                        if (renderRect != null) {
                            output = ImageBorderHelper.applyRenderRectCropPipelineIfNeeded(output, renderRect);
                        }
                    }
                    // Transparent-border removal runs after the optional render-rect crop;
                    // keepBorder is passed on, and is false when params is null.
                    output = ImageBorderHelper.removeTransparentBorderWithStep(output, (params != null && params.keepBorder));
                    // If trimming yields no bitmap, the original photo path is reported as both
                    // source and result. Nothing is reported when params, photo or listener is
                    // missing.
                    if (output == null) {
                        if (params != null && params.photo != null && listener != null) {
                            String photoPath = params.photo.path;
                            listener.onImageLoaded(photoPath, photoPath);
                        }
                    } else {
                        // The raw file and the trimmed bitmap are passed to addBorderForImage with
                        // outputPath as the target. The listener, called on the executor thread,
                        // receives whatever path it returns.
                        String imagePath = ImageBorderHelper.addBorderForImage(params, this.cachedFilePath, output, this.outputPath);
                        if (listener != null) {
                            listener.onImageLoaded(source, imagePath);
                        }
                    }
                }
            }
        }
    }
}
