/*
 * Implements several steps of the server and on-device slazzer pipelines in one class, with the
 * mode choosing the apply body while params and listener are shared by all. As an Rx Function it
 * turns a String into an upload response (modes 5 and 7), an upload response into a cutout preview
 * url (mode 0) or image data (mode 8), and a result path into a cached file path (mode 6 and the
 * default). Along the way it reports progress at 10, 30 and 80 and writes timings into
 * params.analyticsParams. As a Task listener, its onSuccess caches the ML Kit foreground bitmap or
 * posts error 3, and its onFailure falls back to the server cutout pipeline.
 */
package com.zalrolix.fplib.workflow.slazzer;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentationResult;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Step handler of the slazzer pipeline. The mode selects the {@link #apply(Object)} body.
 *
 * <p>mode 0 — upload response JSONObject -> cutout preview url.
 * mode 5 — String -> JSONObject with the known guid, or the upload response.
 * mode 6 — String -> cached result path (notifier mode 0).
 * mode 7 — String -> upload response JSONObject.
 * mode 8 — upload response JSONObject -> image data by guid.
 * other modes — String -> cached result path (notifier mode 1).
 *
 * <p>{@link #onSuccess(Object)} stores the on-device segmentation result in the cache,
 * {@link #onFailure(Exception)} falls back to the server cutout pipeline.
 */
public final class SlazzerStepHandler implements Function, OnFailureListener, OnSuccessListener,
        SlazzerCacheHelper.OnImageLoadedListener {

    public final int mode;

    /**
     * Shared by every step; apply and onSuccess write analytics, guid, session and cache fields
     * into it.
     */
    public final SlazzerApiHelper.SlazzerParams params;
    public final SlazzerApiHelper.OnSlazzerListener listener;

    public SlazzerStepHandler(final SlazzerApiHelper.SlazzerParams params,
                       final SlazzerApiHelper.OnSlazzerListener listener,
                       final int mode) {
        this.mode = mode;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Same fields as the other constructor with the first two arguments swapped; the mode alone
     * decides behaviour.
     */
    public SlazzerStepHandler(final SlazzerApiHelper.OnSlazzerListener listener,
                       final SlazzerApiHelper.SlazzerParams params,
                       final int mode) {
        this.mode = mode;
        this.listener = listener;
        this.params = params;
    }

    // ── OnImageLoadedListener ───────────────────────────────────
    @Override
    public void onImageLoaded(final String url, final String path) {
        // Hands the url and cached path to the main thread through a dispatching runnable.
        // onSuccess calls it for a cutout that is already cached and also passes this handler to
        // the cache-writing runnable.
        AppInfo.getApplication().postInMainQuery(new androidx.camera.core.processing.FourArgDispatchingRunnable(url, path, listener, params, 13));
    }

    // ── Function ───────────────────────────────────
    @Override
    @SuppressWarnings("unchecked")
    public Object apply(final Object o) {
        switch (mode) {
            case 0: {
                final JSONObject response = (JSONObject) o;
                final JSONObject jsonObject = params.analyticsParams;

                if (listener != null) {
                    listener.onProgress(2, 30);
                }

                // Server error codes map to listener codes: 4001 or 4002 become 7, 5031 becomes 8,
                // and any other code, including a missing or non-numeric one read as -1, becomes
                // 3. The exception is thrown out of apply rather than returned.
                if (response.has("error")) {
                    int error = response.optInt("error", -1);
                    if (error == 4001 || error == 4002) {
                        throw new SlazzerApiHelper.SlazzerApiException(7);
                    } else if (error == 5031) {
                        throw new SlazzerApiHelper.SlazzerApiException(8);
                    }
                    throw new SlazzerApiHelper.SlazzerApiException(3);

                } else {
                    boolean fromLocal = response.optBoolean("fromLocal");

                    // upload time
                    try {
                        // uploadStartTime is removed after reading, so only the first response
                        // handled measures the upload. A missing value reads as 0, which skips
                        // upload_time but still sets request_type.
                        long uploadStartTime = jsonObject.optLong("uploadStartTime");
                        jsonObject.remove("uploadStartTime");
                        float costTime = (float) (System.currentTimeMillis() - uploadStartTime) / 1000;
                        // request_type is 0 when the response has fromLocal true, and 1 otherwise.
                        jsonObject.put("request_type", fromLocal ? 0 : 1);
                        if (uploadStartTime > 0) {
                            if (fromLocal) {
                                // the server's processing time is not part of the upload time
                                int slazzerServerTime = response.optInt("slazzer_server_time");
                                jsonObject.put("slazzer_server_time", slazzerServerTime);
                                jsonObject.put("upload_time", costTime - slazzerServerTime);
                            } else {
                                jsonObject.put("upload_time", costTime);
                            }
                        }

                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    long imageRequestTime = System.currentTimeMillis();
                    final String guid = response.optString("guid");
                    // Without a guid nothing is requested, and the step returns an empty url.
                    if (!TextUtils.isEmpty(guid)) {
                        // Storing the guid and datetime on the photo lets a later pass through
                        // mode 5 skip the upload.
                        params.photo.guid = guid;
                        params.photo.dateTime = response.optString("datetime");
                        Response<JSONObject> result = null;
                        try {
                            // A blocking call; an IOException leaves result null, so the step
                            // returns an empty url.
                            result = ApiClient.getService(FPApiStores.class).getSlazzerCutOutPhoto(guid, params.partnerKey, params.partnerSecret).execute();

                        } catch (IOException e) {
                            LoggerUtil.logException("exception:", e);
                        }

                        // server time
                        try {
                            // Replaces any slazzer_server_time set above with this request's
                            // duration in seconds.
                            jsonObject.put("slazzer_server_time", (float) (System.currentTimeMillis() - imageRequestTime) / 1000);
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }

                        if (result != null && result.body() != null) {
                            SlazzerApiHelper.CutoutOrnamentFields cutoutOrnamentFields = SlazzerApiHelper.extractCutoutOrnamentFields(result.body());
                            // The ornament fields' title and message are kept on params as
                            // sessionId and requestTag.
                            params.sessionId = cutoutOrnamentFields.title;
                            params.requestTag = cutoutOrnamentFields.message;
                            return cutoutOrnamentFields.previewUrl;
                        }
                    }
                }

                return "";
            }

            case 5: {
                String resultUrl = (String) o;
                final Photo photo = params.photo;
                // A guid left by an earlier mode 0 pass replaces the upload: the next step gets
                // the same guid and datetime keys that mode 0 reads from a server response.
                if (!TextUtils.isEmpty(photo.guid)) {
                    // the guid is already known, so the upload is skipped
                    if (listener != null) {
                        listener.onProgress(1, 10);
                    }
                    JSONObject d = new JSONObject();
                    try {
                        d.put("guid", photo.guid);
                        if (!TextUtils.isEmpty(photo.dateTime)) d.put("datetime", photo.dateTime);
                    } catch (JSONException e) {
                        LoggerUtil.logException("SlazzerApiHelper", e);
                    }

                    return d;

                } else {
                    // Without a guid the photo is uploaded, and the upload result goes on to the
                    // next step.
                    return SlazzerApiHelper.uploadPhoto(params, resultUrl, photo, listener);
                }
            }

            case 6: {
                final String urlFromMLKit = (String) o;
                if (listener != null) {
                    listener.onProgress(3, 80);
                }
                // An empty url returns an empty path without touching the cache.
                if (TextUtils.isEmpty(urlFromMLKit)) {
                    return "";
                } else {
                    long startTime = System.currentTimeMillis();
                    // The cache helper is a singleton whose params field is shared, and it is
                    // overwritten with this request's params before the load.
                    SlazzerCacheHelper.getInstance().params = params;
                    // ImageLoadedForwarder mode 0 later posts a notifier that accepts any
                    // non-empty path, and startTime lets it report download_time.
                    return SlazzerCacheHelper.getInstance().loadImageToCache(params.photo.path, urlFromMLKit,
                            new ImageLoadedForwarder(listener, params, startTime, 0));
                }
            }

            case 7: {
                final String resultPath = (String) o;
                return SlazzerApiHelper.uploadPhoto(params, resultPath, params.photo, listener);
            }

            // Same as mode 6, except the forwarder uses mode 1, whose notifier also requires the
            // result file to exist.
            default: {
                final String resultPath = (String) o;
                if (listener != null) listener.onProgress(3, 80);
                if (TextUtils.isEmpty(resultPath)) {
                    return "";
                } else {
                    long startTime = System.currentTimeMillis();
                    SlazzerCacheHelper.getInstance().params = params;
                    return SlazzerCacheHelper.getInstance().loadImageToCache(params.photo.path, resultPath, new ImageLoadedForwarder(listener, params, startTime, 1));
                }
            }

            // Like mode 0, but it reads image data rather than a preview url, and an error
            // response yields an empty string instead of throwing.
            case 8:
                final JSONObject response = (JSONObject) o;
                final JSONObject jsonObject = params.analyticsParams;
                if (listener != null) { listener.onProgress(2, 30); }

                if (response.has("error")) {
                    return "";

                }

                // Kept as 1 or 0 so that fromLocal ^ 1 gives request_type 0 when fromLocal is true
                // and 1 otherwise, the same values as mode 0.
                int fromLocal = response.optBoolean("fromLocal") ? 1 : 0;

                // upload time
                try {
                    long uploadStartTime = jsonObject.optLong("uploadStartTime");
                    jsonObject.remove("uploadStartTime");
                    float costTime = (float) (System.currentTimeMillis() - uploadStartTime) / 1000;
                    jsonObject.put("request_type", fromLocal ^ 1);
                    if (uploadStartTime > 0) {
                        if (fromLocal == 1) {
                            // the server's processing time is not part of the upload time
                            int slazzerServerTime = response.optInt("slazzer_server_time");
                            jsonObject.put("slazzer_server_time", slazzerServerTime);
                            jsonObject.put("upload_time", costTime - slazzerServerTime);
                        } else {
                            jsonObject.put("upload_time", costTime);
                        }
                    }

                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }

                String data = "";
                // With fromLocal the response already carries the data, so no guid request is
                // made.
                if (fromLocal == 1) {
                    return response.optString("data");

                }

                long imageRequestTime = System.currentTimeMillis();
                final String guid = response.optString("guid");
                if (!TextUtils.isEmpty(guid)) {
                    HashMap<String, String> body = new HashMap<>();
                    body.put("guid", guid);
                    // keepBorder adds crop 0 to the request body.
                    if (params.keepBorder) {
                        body.put("crop", "0");
                    }

                    Response<JSONObject> result = null;
                    try {
                        result = ApiClient.getService(FPApiStores.class).getSlazzerImageByGuidV2(body).execute();

                    } catch (IOException e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    // server time
                    try {
                        jsonObject.put("slazzer_server_time", (float) (System.currentTimeMillis() - imageRequestTime) / 1000);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    if (result != null && result.body() != null) {
                        JSONObject jData = result.body();
                        data = jData.optString("data");
                    }
                }

                // Empty when there is no guid, the request threw, or the body was null.
                return data;
        }
    }

    // ── OnFailureListener ───────────────────────────────────────────
    @Override
    public void onFailure(final Exception e) {
        // Both branches run the server cutout pipeline and log the exception; mode 1 is the one
        // SlazzerJobTask registers for the module check.
        switch (mode) {
            case 1: {
                SlazzerApiHelper.runCutoutPipeline(params, listener);
                LoggerUtil.logException("exception:", e);
                break;
            }
            default:
                SlazzerApiHelper.runCutoutPipeline(params, listener);
                LoggerUtil.logException("exception:", e);
                break;
        }
    }

    // ── OnSuccessListener ───────────────────────────────────────────
    @Override
    public void onSuccess(final Object o) {
        // Receives ML Kit's segmentation result; a null foreground bitmap means there is no cutout
        // and ends in error 3.
        final SubjectSegmentationResult result = (SubjectSegmentationResult) o;
        if (listener != null) {
            listener.onProgress(3, 80);
        }

        Bitmap foregroundBitmap = result.getForegroundBitmap();
        String path;
        if (foregroundBitmap != null) {
            SlazzerCacheHelper.getInstance().params = params;
            SlazzerCacheHelper cacheHelper = SlazzerCacheHelper.getInstance();
            String photoPath = params.photo.path;
            SlazzerStepHandler onLoaded = new SlazzerStepHandler(listener, params, 4);
            // The key hashes the photo path with the params' cache key, which is read through the
            // singleton just set, so that assignment must stay first.
            String cacheKey = FBYMD5Utils.getStringHash(photoPath + cacheHelper.params.buildCacheKey());
            if (TextUtils.isEmpty(cacheKey)) {
                path = "";
            } else {
                path = SlazzerCacheHelper.buildCachePath(cacheKey);
                // An existing file goes straight to the mode 4 handler, whose onImageLoaded posts
                // the result to the main thread.
                if (new File(path).exists()) {
                    // already cached
                    onLoaded.onImageLoaded(photoPath, path);
                } else {
                    try {
                        // A second path is derived from default params and handed to
                        // ConcurrentTaskRunnable together with the bitmap, the keyed path and the
                        // handler.
                        String defaultKey = new SlazzerApiHelper.SlazzerParams().buildCacheKey();
                        String defaultPath = SlazzerCacheHelper.buildCachePath(
                                FBYMD5Utils.getStringHash(cacheHelper.params.photo.path + defaultKey));
                        ParallelExecutor.execute(new androidx.camera.core.processing.concurrent.ConcurrentTaskRunnable(cacheHelper,
                                foregroundBitmap, defaultPath, onLoaded, photoPath, path, 3));
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }
        } else {
            path = null;
        }

        // Covers both an empty cache key and a null foreground bitmap. Each is recorded as
        // slazzer_failed and reported as error 3 through SlazzerErrorNotifier mode 1 when a
        // listener exists.
        if (TextUtils.isEmpty(path)) {
            try {
                params.analyticsParams.put("slazzer_failed", 1);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
            if (listener != null) {
                AppInfo.getApplication().postInMainQuery(
                        new SlazzerErrorNotifier(listener, 1)
                );
            }
        }
    }
}
