/*
 * Runs background removal for a Photo described by SlazzerParams and reports the outcome through
 * OnSlazzerListener. Both entry points check params and photo, then ask SlazzerCacheHelper for a
 * cached result, and start work only on a miss. startSlazzerWorkFlow hands a SlazzerJobTask to
 * ParallelExecutor, or calls runCutoutPipeline when isNewFlow is false. startCutOutWorkFlow
 * instead chains SlazzerParamsMapper and SlazzerStepHandler stages on an io thread and delivers
 * the result on the main thread. getScaledLocalPath, rejectIfTooSmall and uploadPhoto are public
 * helpers for those stages, and the last members read warning fields from a response and show them
 * before the flow continues.
 */
package com.zalrolix.fplib.workflow.slazzer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoExtKt;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static utility helper for the Slazzer background removal API.
 *
 * Provides two APIs:
 * - startSlazzerWorkFlow(): Simple version
 * - startCutOutWorkFlow():  Full version
 *
 * Both check the local cache first and report the result through {@link OnSlazzerListener}.
 */
public class SlazzerApiHelper {

    public static SubjectSegmenter subjectSegmenter;

    /**
     * Longest side, in pixels, that a local photo may have before getScaledLocalPath considers a
     * downscaled copy. A 4096x3000 photo is used as it is, while a 5000x3000 one is considered for
     * scaling.
     */
    private static final int UPLOAD_LIMIT_SIZE = 4096;

    /**
     * Validation failures and cache hits in the start methods are reported synchronously on the
     * calling thread, while errors from the Rx chains arrive on the main thread.
     */
    public interface OnSlazzerListener {
        /**
         * Called on progress
         *
         * @param step
         * @param precent
         */
        public void onProgress(int step, int precent);

        /**
         * Called on error
         *
         * @param errorCode
         */
        public void onError(int errorCode);

        /**
         * Called on finish
         *
         * @param success
         * @param imagePath
         */
        public void onCompleted(boolean success, String imagePath);
    }

    /**
     * Simplified listener - override only the methods you need.
     * onProgress and onError have default no-op implementations.
     */
    public static abstract class SimpleSlazzerListener implements OnSlazzerListener {
        /**
         * Only onProgress and onError get empty bodies, so a subclass must still implement
         * onCompleted.
         */
        @Override
        public void onProgress(int step, int precent) {}

        @Override
        public void onError(int errorCode) {}
    }

    /**
     * Plain int codes passed to OnSlazzerListener.onError and carried by SlazzerApiException.
     */
    public static class ErrorType {
        /** invalid params */
        public static final int INVALID_PARAMS = 1;
        /** photo is null */
        public static final int PHOTO_NULL = 2;
        /** slazzer failed */
        public static final int SLAZZER_FAILED = 3;
        /** Photo dimension too small , less than 50 */
        public static final int PHOTO_TOO_SMALL = 4;
    }

    ;

    /**
     * Exception carrying an {@link ErrorType} code.
     */
    public static class SlazzerApiException extends RuntimeException {
        /**
         * startCutOutWorkFlow's onError forwards this code, but runCutoutPipeline ignores it and
         * reports SLAZZER_FAILED.
         */
        public final int errorType;

        public SlazzerApiException(int errorType) {
            super("SlazzerApiException errorType=" + errorType);
            this.errorType = errorType;
        }
    }

    /**
     * Parameters for Slazzer API
     */
    public static class SlazzerParams {
        /**
         * Input Photo to apply slazzer api
         */
        public Photo photo;

        /**
         * This flag is part of the cache key, so results with and without it are cached
         * separately.
         */
        public boolean debugMode;

        public String sessionId;

        /**
         * when upload image or other op, can carry a tag
         */
        public String uploadTag;

        /**
         * Both values are appended to the cache key. When both are non-empty, uploadPhoto selects
         * ApiClient.SourceType.OldAPI_Normal instead of OldAPI_Slazzer.
         */
        public String partnerKey = "";
        public String partnerSecret = "";

        /**
         * request id, can be used to record single request id
         */
        public String requestTag;

        /**
         * JPEG Quality of image cached
         */
        public int jpegQuality = 100;

        /**
         * The crop ratio of image, default value is -1.
         */
        public float cropRatio = -1.0f;

        /**
         * Rotation hint of the picture
         */
        public int rotationHint = 0;

        /**
         * Border added to the final image, default value is 0.0f
         */
        public float borderWidth = 0.0f;

        /**
         * If true, the transparent border of the output image is kept. Default is false
         */
        public boolean keepBorder = false;

        /**
         * Use the new API
         */
        public boolean useNewApi = false;

        /**
         * Output Render Rect, used to crop the output image.
         */
        public RectF renderRect = null;

        /**
         * append the cache suffix of SlazzerCacheHelper to the cache key
         */
        public boolean useCacheSuffix = false;


        /**
         * Analytics data collected during the workflow.
         */
        public JSONObject analyticsParams = new JSONObject();

        /**
         * Leaves jpegQuality at 100 and photo null. findCachedResult and DownloadImageRunnable
         * build an instance this way only to get the default-params cache key from buildCacheKey.
         */
        public SlazzerParams() {
        }

        /**
         * Unlike the no-arg constructor, this one lowers jpegQuality to 90. jpegQuality is not in
         * the cache key, so this does not change cache lookups.
         */
        public SlazzerParams(Photo photo) {
            this.photo = photo;
            this.jpegQuality = 90;
        }

        /**
         * Build key for cache, it contains crop ratio, rotation, border, flags,
         * partner key/secret, upload tag and renderRect.
         *
         * @return Cached key
         */
        public final String buildCacheKey() {
            // Fields are joined with no separators, and photo, jpegQuality, sessionId and
            // requestTag are left out; the caller prepends the photo path. With all defaults the
            // result is "-1.000.050falsefalsefalse": "-1.0" from cropRatio, "0" from rotationHint,
            // "0.0" from borderWidth, the constant 50, then three false flags and an empty key,
            // secret and tag.
            String cacheKey = "" + cropRatio + rotationHint + borderWidth + 50
                    + debugMode
                    + keepBorder + useNewApi + partnerKey
                    + partnerSecret
                    + (uploadTag == null ? "" : uploadTag);

            // A render rect changes the cropped output, so its four edges join the key after an
            // "rr" marker.
            if (renderRect != null) {
                cacheKey += "rr" + renderRect.left + "" + renderRect.top
                        + renderRect.right + "" + renderRect.bottom;
            }

            // The shared cacheSuffix is appended only when this flag is set, so changing the
            // suffix invalidates only callers that opted in. findCachedResult also skips its
            // default-params fallback for these callers.
            if (useCacheSuffix) {
                String cacheSuffix = SlazzerCacheHelper.getInstance().cacheSuffix;
                if (!TextUtils.isEmpty(cacheSuffix)) {
                    cacheKey += cacheSuffix;
                }
            }
            return cacheKey;
        }
    }

    // ─── Public API: Simple version ────────────────────────────────────

    /**
     * Start the Slazzer workflow.
     *
     * @param params Slazzer params
     * @param listener listener
     */
    public static void startSlazzerWorkFlow(final SlazzerParams params, final OnSlazzerListener listener) {
        // Check valid param
        if (params == null) {
            // Each early exit below returns before any work starts and makes at most the listed
            // callbacks; a null listener simply receives nothing.
            if (listener != null)
                listener.onError(ErrorType.INVALID_PARAMS);
            return;
        }

        // check photo
        final Photo photo = params.photo;
        if (photo == null) {
            if (listener != null)
                listener.onError(ErrorType.PHOTO_NULL);
            return;
        }

        // Check cache
        final String cachePath = SlazzerCacheHelper.getInstance().findCachedResult(params);
        // A cached file under the exact or default-params key ends the flow at once: progress
        // jumps to 100 and the cached path is reported as a success.
        if (!TextUtils.isEmpty(cachePath)) {
            if (listener != null) {
                listener.onProgress(0, 100);
                listener.onCompleted(true, cachePath);
            }
            return;
        }

        // A photo already flagged as a background-removed result is returned as its own path, with
        // no upload or caching.
        if (photo.isSlazzer) {
            if (listener != null) {
                listener.onProgress(0, 100);
                listener.onCompleted(true, photo.path);
            }
            return;
        }

        // isNewFlow returns true, so this branch is not taken from here; runCutoutPipeline can
        // still be called directly.
        if (!isNewFlow()) {
            runCutoutPipeline(params, listener);
            return;
        }

        // The minimum-size check runs only when both dimensions are known. With a width or height
        // of 0 the job starts anyway, and hasDimensions is passed on to SlazzerJobTask.
        boolean hasDimensions = photo.width > 0 && photo.height > 0;
        if (hasDimensions && rejectIfTooSmall(params, listener)) return;

        // Runs off the calling thread; after this point, any listener callbacks come from
        // SlazzerJobTask.
        ParallelExecutor.execute(new SlazzerJobTask(params, 0, listener, hasDimensions));
    }

    // ─── Public API: Full version ──────────────────────────────────────

    /**
     * Start the full Slazzer workflow.
     * Cache key includes SlazzerParams (cropRatio, borderWidth, etc.)
     *
     * @param params Slazzer params
     * @param listener listener
     */
    public static void startCutOutWorkFlow(final SlazzerParams params, final OnSlazzerListener listener) {
        // Check valid param
        if (params == null) {
            if (listener != null)
                listener.onError(ErrorType.INVALID_PARAMS);
            return;
        }

        // check photo
        final Photo photo = params.photo;
        if (photo == null) {
            if (listener != null)
                listener.onError(ErrorType.PHOTO_NULL);
            return;
        }

        // Check cache
        final String cachePath = SlazzerCacheHelper.getInstance().findCachedResult(params);
        // Same cache shortcut as startSlazzerWorkFlow, but this method does not check
        // photo.isSlazzer or the minimum size before starting.
        if (!TextUtils.isEmpty(cachePath)) {
            if (listener != null) {
                listener.onProgress(0, 100);
                listener.onCompleted(true, cachePath);
            }
            return;
        }

        // The photo passes through SlazzerParamsMapper and then stages 5, 0 and 6 in that order.
        // Every map runs on the io scheduler, and the final String is observed on the main thread.
        Observable.just(photo)
                .map(new SlazzerParamsMapper(params, 0))
                .map(new SlazzerStepHandler(params, listener, 5))
                .map(new SlazzerStepHandler(params, listener, 0))
                .map(new SlazzerStepHandler(params, listener, 6))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override public void onSubscribe(@NonNull Disposable d) {}
                    // Only an empty final string is handled here: it is recorded in analytics and
                    // reported as SLAZZER_FAILED. A non-empty string causes no callback in this
                    // observer.
                    @Override public void onNext(@NonNull String s) {
                        if (TextUtils.isEmpty(s)) {
                            try {
                                // JSONObject.put is declared to throw JSONException, hence the
                                // catch; if it fails, the flag is simply left out.
                                params.analyticsParams.put("slazzer_failed", 1);
                            } catch (Exception e) {
                                LoggerUtil.logException("exception:", e);
                            }

                            if (listener != null)
                                listener.onError(ErrorType.SLAZZER_FAILED);
                        }
                    }
                    // A SlazzerApiException thrown by any stage keeps its own ErrorType code; any
                    // other throwable becomes SLAZZER_FAILED.
                    @Override public void onError(@NonNull Throwable e) {
                        if (listener != null) {
                            if (e instanceof SlazzerApiException) {
                                listener.onError(((SlazzerApiException) e).errorType);
                            } else {
                                listener.onError(ErrorType.SLAZZER_FAILED);
                            }
                        }
                    }
                    @Override public void onComplete() {}
                });
    }

    // ─── Old pipeline ─────────────────────────────────────────────────

    public static void runCutoutPipeline(@NonNull SlazzerParams params,
                                         @Nullable OnSlazzerListener listener) {
        // Same shape as startCutOutWorkFlow, but with mapper mode 1 and stages 7, 8 and 9, and
        // with no null or cache checks. params.photo must be non-null because Observable.just
        // rejects null.
        Observable.just(params.photo)
                .map(new SlazzerParamsMapper(params, 1))
                .map(new SlazzerStepHandler(params, listener, 7))
                .map(new SlazzerStepHandler(params, listener, 8))
                .map(new SlazzerStepHandler(params, listener, 9))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override public void onSubscribe(@NonNull Disposable d) {}
                    @Override public void onNext(@NonNull String s) {
                        if (TextUtils.isEmpty(s)) {
                            try {
                                params.analyticsParams.put("slazzer_failed", 1);
                            } catch (Exception e) {
                                LoggerUtil.logException("exception:", e);
                            }

                            if (listener != null)
                                listener.onError(ErrorType.SLAZZER_FAILED);
                        }
                    }
                    // Every error is reported as SLAZZER_FAILED, including a SlazzerApiException.
                    @Override public void onError(@NonNull Throwable e) {
                        if (listener != null) {
                            listener.onError(ErrorType.SLAZZER_FAILED);
                        }
                    }
                    @Override public void onComplete() {}
                });
    }

    // ─── Resolve scaled local path for upload ───────────────────────────
    public static String getScaledLocalPath(@NonNull SlazzerParams params) {
        // Only photos from Source.Local are considered for scaling; other sources return
        // photo.path unchanged.
        Photo photo = params.photo;
        if (photo.from == Source.Local) {
            float ratio;
            // A ratio of 0 marks a photo that fits within 4096x4096 on both sides. With the check
            // below, any ratio outside (0, 1) means the original path is used.
            if (photo.width <= UPLOAD_LIMIT_SIZE && photo.height <= UPLOAD_LIMIT_SIZE) {
                ratio = 0.0f;
            } else {
                ratio = ViewUtil.getScaleForFitCenter(UPLOAD_LIMIT_SIZE, UPLOAD_LIMIT_SIZE,
                        photo.width, photo.height);
            }
            if (ratio <= 0 || ratio >= 1) {
                return photo.path;
            }

            // use cache directory to save the cache file
            String localPath = photo.path;
            // The scaled copy is stored in the app cache under compress/ and named by the hash of
            // the source path. The same path therefore always maps to the same file, which is
            // reused even if jpegQuality has since changed.
            String compressPath = FileUtil.getCachePath(AppInfo.getApplication()) + "/compress";
            String targetImagePath = compressPath + File.separator + FBYMD5Utils.getStringHash(localPath) + ".jpg";
            File targetImageFile = new File(targetImagePath);
            // A non-empty existing copy is reused without decoding again and is returned through
            // FileUtil.addFileHeadForPath.
            if (targetImageFile.exists() && targetImageFile.length() > 0) {
                return FileUtil.addFileHeadForPath(targetImagePath);
            }

            Bitmap localBitmap = null;
            try {
                // Content paths are read through the ContentResolver and file paths are decoded
                // directly; any other kind of path leaves localBitmap null.
                if (FileUtil.isContentPath(localPath)) {
                    try (InputStream sourceInputStream = AppInfo.getApplication().getContentResolver().openInputStream(FileUtil.convertContentPathToUri(localPath))) {
                        localBitmap = BitmapFactory.decodeStream(sourceInputStream);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                } else if (FileUtil.isFilePath(localPath)) {
                    localBitmap = BitmapFactory.decodeFile(FileUtil.convertFilePathToUri(localPath));
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            } catch (Error e) {
                LoggerUtil.logException("exception:", e);
            }
            if (localBitmap == null) {
                return localPath;
            }
            Matrix matrix = new Matrix();
            // Rotation by photo.orientation is applied before scaling, so the saved copy has the
            // orientation built into its pixels.
            if (photo.orientation != 0) {
                matrix.postRotate(photo.orientation);
            }
            matrix.postScale(ratio, ratio);

            // Filtering is on, which smooths the pixels when shrinking.
            Bitmap dstbmp = Bitmap.createBitmap(localBitmap, 0, 0, localBitmap.getWidth(),
                    localBitmap.getHeight(), matrix, true);
            try {
                File compressDir = new File(compressPath);
                if (!compressDir.exists()) {
                    compressDir.mkdirs();
                }
                try (OutputStream fOut = new FileOutputStream(targetImageFile)) {
                    // Quality is clamped to 60..100: 90 stays 90, 30 becomes 60 and 150 becomes
                    // 100.
                    int compressRatio = Math.max(params.jpegQuality, 60);
                    compressRatio = Math.min(compressRatio, 100);
                    dstbmp.compress(Bitmap.CompressFormat.JPEG, compressRatio, fOut);
                    fOut.flush();
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            // Both bitmaps are recycled whether or not the write succeeded; only the file on disk
            // is used afterwards.
            localBitmap.recycle();
            dstbmp.recycle();
            // A missing or empty output, for example after a write exception, is deleted and the
            // unscaled path is returned.
            if (targetImageFile.exists() && targetImageFile.length() > 0) {
                return FileUtil.addFileHeadForPath(targetImagePath);
            } else {
                try {
                    targetImageFile.delete();
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            return localPath;
        }

        return photo.path;
    }

    /**
     * Reports an error and returns true if either side of the photo is less than 50.
     */
    public static boolean rejectIfTooSmall(@NonNull SlazzerParams params,
                                           @Nullable OnSlazzerListener listener) {
        Photo photo = params.photo;
        // A side below 50 rejects the photo: 49x1000 fails and 50x50 passes. The method returns
        // true even with a null listener, but the analytics flag and callbacks are set only when a
        // listener exists.
        if (photo.width < 50 || photo.height < 50) {
            if (listener != null) {
                listener.onProgress(0, 0);
                // save data for analytics
                try {
                    params.analyticsParams.put("photo_too_small", 1);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                listener.onError(ErrorType.PHOTO_TOO_SMALL);
            }
            return true;
        }
        return false;
    }

    // ─── Shared upload logic ──────────────────────────────────────────

    public static JSONObject uploadPhoto(@NonNull SlazzerParams params,
                                         @NonNull String localPath,
                                         @NonNull Photo photo,
                                         @Nullable OnSlazzerListener listener) {
        try {
            params.analyticsParams.put("uploadStartTime", System.currentTimeMillis());
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        // Reports step 1 at 10 percent before the upload. ImageUploadRepository.startUpload
        // returns its result directly, so this method blocks on the calling thread until the
        // upload call ends.
        if (listener != null)
            listener.onProgress(1, 10);
        String assetLocalIdentifier = FileUtil.convertLocalPathToUri(localPath);

        Source sourceType = null;
        String gdPath = null;
        String itemTag = PhotoExtKt.getItemIDByPhoto(photo);
        // A fresh upper-case UUID is made on each call, so two uploads of the same photo never
        // share a request tag; params.requestTag is not used here.
        String requestTag = UUID.randomUUID().toString().toUpperCase();
        boolean isLocalImage = FileUtil.isLocalPath(localPath);
        boolean isFromLocal = isLocalImage;

        UploadPhoto uploadPhoto;
        sourceType = photo.from;
        // Dropbox list-all items are uploaded as plain Dropbox sources.
        if (sourceType == Source.DropboxListAll) {
            sourceType = Source.Dropbox;
        }
        // Remote paths send photo.pathFallBack as the fallback location; local paths send none.
        if (!isLocalImage)
            gdPath = photo.pathFallBack;
        // The API type is OldAPI_Normal when useNewApi is set or both partner key and secret are
        // non-empty, and OldAPI_Slazzer otherwise. For example, a key without a secret still gives
        // OldAPI_Slazzer.
        uploadPhoto = new UploadPhoto("mydeals", requestTag, itemTag, photo.id, assetLocalIdentifier,
                photo.size, photo.checkSum, gdPath, sourceType,
                photo.timestamp, (params.useNewApi || (!TextUtils.isEmpty(params.partnerKey) && !TextUtils.isEmpty(params.partnerSecret)))
                ? ApiClient.SourceType.OldAPI_Normal : ApiClient.SourceType.OldAPI_Slazzer);
        uploadPhoto.setMimeType(photo.mimeType);
        if (params.useNewApi) {
            uploadPhoto.useNewApi = true;
        }
        if (!TextUtils.isEmpty(params.uploadTag)) {
            uploadPhoto.uploadTag = params.uploadTag;
        }

        // record client orientation
        uploadPhoto.setClientOri(photo.tag_orientation);

        // keepBorder maps to setNotCropSlazzerOutImage(true); when it is false, the setter is not
        // called.
        if (params.keepBorder) {
            uploadPhoto.setNotCropSlazzerOutImage(true);
        }

        JSONObject retObj = ImageUploadRepository.startUpload(uploadPhoto);
        try {
            // A Google Drive photo counts as local when its downloaded copy, source-gd-<itemTag>,
            // already exists in the app cache.
            if (sourceType == Source.GoogleDrive) {
                // check if local existed
                String filePath = FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + itemTag;
                File file = new File(filePath);
                if (file.exists()) isFromLocal = true;
            }
            // fromLocal is added only to a non-null response; when startUpload returns null, this
            // method returns null.
            if (isFromLocal || sourceType == Source.Local) {
                if (retObj != null) {
                    retObj.put("fromLocal", true);
                }
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }

        return retObj;
    }

    // ─── Cutout & Ornament API helpers ──────────────────────

    public static final class CutoutOrnamentFields {
        public String previewUrl = "";
        public String message;
        public String title;
    }

    @NonNull
    public static CutoutOrnamentFields extractCutoutOrnamentFields(@Nullable JSONObject data) {
        // Null data yields an empty previewUrl and a null message and title. optString returns an
        // empty string for a missing preview_url. title is filled only when a warning message is
        // present, and an empty title is stored as null.
        CutoutOrnamentFields f = new CutoutOrnamentFields();
        if (data == null) {
            return f;
        }
        f.previewUrl = data.optString("preview_url");
        String warningMessage = data.optString("warning_message", "");
        if (!TextUtils.isEmpty(warningMessage)) {
            f.message = warningMessage;
            String warningTitle = data.optString("warning_title", "");
            f.title = TextUtils.isEmpty(warningTitle) ? null : warningTitle;
        }
        return f;
    }

    /**
     * Always true, which sends startSlazzerWorkFlow down the SlazzerJobTask path.
     */
    public static boolean isNewFlow() {
        return true;
    }

    public static void showCutoutOrnamentWarningDialog(
            @Nullable Activity activity,
            @Nullable String title,
            @Nullable String message,
            @Nullable Runnable continueFlow) {
        // With no message, or no usable activity, continueFlow runs at once on the calling thread;
        // otherwise it runs only when OK is pressed.
        if (TextUtils.isEmpty(message)) {
            if (continueFlow != null) {
                continueFlow.run();
            }
            return;
        }

        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (continueFlow != null) {
                continueFlow.run();
            }
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The back button and touches outside the dialog are both disabled, so pressing OK is the
        // only way the dialog leads to continueFlow.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.TXT_OK,
                (dialogInterface, which) -> { if (continueFlow != null) continueFlow.run(); });

        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
