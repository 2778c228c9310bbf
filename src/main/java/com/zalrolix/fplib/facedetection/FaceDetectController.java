/*
 * Finds faces and objects in photos with two shared detectors whose results are merged, and stores
 * each result in the unique_photo_item table under a hash of the photo's path. Queued work goes
 * from queueDetection, which skips photos whose stored row matches their modification stamp,
 * through EnqueuePhotoTask into pendingPhotos. From there scheduleRequests moves one photo at a
 * time into runningTasks and onto ParallelExecutor, with both maps guarded by the pendingPhotos
 * lock. Each FaceDetectTask detects, saves, broadcasts a finished event, then frees its slot and
 * reschedules. detectFaces is a separate path that answers a weakly held callback on the main
 * thread.
 */
package com.zalrolix.fplib.facedetection;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.adjust.sdk.StartupWarmUpRunnable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.ParallelExecutor;
import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.mode.DBManager;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.mode.WDObject;
import com.zalrolix.fplib.tools.removeblack.BlackBarCacheUtil;
import com.zalrolix.fplib.tools.removeblack.PhotoBlackBarUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance keeps one shared controller. The static detectors may still be null while their
 * background creation runs; each detection method then skips the missing one, and with neither
 * present it returns the empty result with eye center (-2, -2).
 */
public class FaceDetectController {
    private static final String TAG = "FaceDetectController";
    /**
     * Each detector is read without a lock by detection threads and may be written from background
     * work, hence volatile; every read site allows null.
     */
    public static volatile BaseFaceDetector baseDetector;
    public static volatile MLKitObjectDetector mlKitDetector;
    /**
     * Assigned by the first getInstance call.
     */
    public static FaceDetectController instance = null;

    /**
     * Photos waiting for detection, keyed by item id; insertion order decides which one
     * scheduleRequests starts next. An entry stays here while its task runs and leaves only
     * through removeFromQueues or cancelAll, so EnqueuePhotoTask also rejects a photo that is
     * already running. This map's monitor guards both maps.
     */
    public final LinkedHashMap<String, Photo> pendingPhotos = new LinkedHashMap<>();
    /**
     * Created tasks keyed by item id; scheduleRequests and EnqueuePhotoTask add one only while the
     * map is empty, so it holds at most one entry.
     */
    public final HashMap<String, FaceDetectTask> runningTasks = new HashMap<>();

    /**
     * Marks FaceDetectTask.state; the values used are 0 created, 1 submitted by scheduleRequests,
     * 2 detecting, 3 finished and 4 canceled by cancelAll.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TASK_STATE {
    }

    /**
     * Starts background creation of any missing detector, so the first detections after
     * construction may run without them.
     */
    public FaceDetectController() {
        initDetectors(FPLib.getInstance().context);
    }

    /**
     * Synchronous detection on a bitmap already in memory: the base detector, given an empty
     * Photo, supplies the result and ML Kit's objects are merged into it. With only ML Kit present
     * the merge goes into the empty result, and a null bitmap returns the empty result unchanged.
     */
    public static WDFaceResult detectFromBitmap(Bitmap bitmap) {
        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0f, -2.0f));
        if (bitmap != null && baseDetector != null) {
            result = baseDetector.detect(bitmap, new Photo());
        }
        if (bitmap != null && mlKitDetector != null) {
            result.mergeFrom(mlKitDetector.detect(bitmap));
        }
        return result;
    }

    public static WDFaceResult detectFromPhoto(Photo photo) {
        Bitmap bitmapSync;
        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0f, -2.0f));
        // Photos at least 512 pixels on both sides load with a 512x512 target and the thumbnail
        // options; smaller ones load at their own size in RGB_565, cached in memory only. Example:
        // a 600x400 photo fails the height test and takes the second branch. Local photos read
        // path and every other source reads lowResPath, unlike detectFaces, which picks lowResPath
        // only for Google Drive and JallaTor.
        if (photo.width >= 512 && photo.height >= 512) {
            boolean isLocal = photo.from == Source.Local;
            bitmapSync = FPImageLoader.getInstance().loadBitmapSync(isLocal ? photo.path : photo.lowResPath, new FPImageSize(512, 512), FPLib.getThumbnailDisplayOptions(isLocal));
        } else {
            boolean isLocal = photo.from == Source.Local;
            FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
            builder.stubImageId = R.drawable.ic_empty;
            builder.imageOnFail = R.drawable.ic_error;
            builder.cacheInMemory = true;
            builder.cacheOnDisk = false;
            builder.considerExifParams = true;
            builder.imageScaleType = FPImageScaleType.NONE;
            builder.bitmapConfig = Bitmap.Config.RGB_565;
            bitmapSync = FPImageLoader.getInstance().loadBitmapSync(isLocal ? photo.path : photo.lowResPath, null, builder.build());
        }
        // A null bitmap from a failed load leaves the empty result.
        if (bitmapSync != null && baseDetector != null) {
            result = baseDetector.detect(bitmapSync, photo);
        }
        if (bitmapSync != null && mlKitDetector != null) {
            result.mergeFrom(mlKitDetector.detect(bitmapSync));
        }
        return result;
    }

    /**
     * Loads the file at its own size with the same options as small photos in detectFromPhoto, and
     * hands the base detector an empty Photo because only a path is known.
     */
    public static WDFaceResult detectFromPath(String path) {
        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0f, -2.0f));
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.stubImageId = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = false;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.NONE;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        Bitmap bitmapSync = FPImageLoader.getInstance().loadBitmapSync(path, null, builder.build());
        if (bitmapSync != null && baseDetector != null) {
            result = baseDetector.detect(bitmapSync, new Photo());
        }
        if (bitmapSync != null && mlKitDetector != null) {
            result.mergeFrom(mlKitDetector.detect(bitmapSync));
        }
        return result;
    }

    /**
     * Synchronized so that concurrent first calls build only one controller.
     */
    public static synchronized FaceDetectController getInstance() {
        if (instance == null) {
            instance = new FaceDetectController();
        }
        return instance;
    }

    /**
     * Reads the stored row of an item id without checking its modification time. Returns null with
     * no context or no row; a database exception is logged and whatever had been parsed before it
     * is returned.
     */
    public static WDFaceResult loadFromDatabase(String itemId) {
        Context context = FPLib.getInstance().context;
        WDFaceResult result = null;
        if (context == null) {
            return null;
        }
        try {
            DBManager dbManager = DBManager.getInstance(context);
            Cursor query = dbManager.dbHelper.getReadableDatabase().query("unique_photo_item", DBManager.columnNames, "item_id = ?", new String[]{itemId}, null, null, null);
            if (query != null) {
                try {
                    if (query.getCount() > 0 && query.moveToFirst()) {
                        result = parseFaceResult(query);
                    }
                } catch (Throwable t) {
                    try {
                        query.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
            }
            if (query != null) {
                query.close();
            }
            return result;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return result;
        }
    }

    /**
     * Builds a result from the cursor's current row, so the caller must already have moved onto a
     * row. The faces and objects columns hold JSON arrays, while totalFace and totalObject each
     * hold a single JSON object.
     */
    public static WDFaceResult parseFaceResult(Cursor cursor) {
        WDFaceResult result = null;
        try {
            PointF eyeCenter = new PointF((float) cursor.getDouble(cursor.getColumnIndex("eye_center_x")), (float) cursor.getDouble(cursor.getColumnIndex("eye_center_y")));
            String facesJson = cursor.getString(cursor.getColumnIndex("faces"));
            String totalFaceJson = cursor.getString(cursor.getColumnIndex("totalFace"));
            String objectsJson = cursor.getString(cursor.getColumnIndex("objects"));
            String totalObjectJson = cursor.getString(cursor.getColumnIndex("totalObject"));
            ArrayList faces = new ArrayList();
            // A malformed faces array is logged and leaves the list empty; entries that are not
            // objects, or that WDFace cannot load, are skipped.
            if (!TextUtils.isEmpty(facesJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(facesJson);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject optJSONObject = jsonArray.optJSONObject(i);
                            if (optJSONObject != null) {
                                WDFace face = WDFace.loadFromJSONObject(optJSONObject);
                                if (face != null) {
                                    faces.add(face);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            // Unlike the arrays, a malformed totalFace here or totalObject below throws to the
            // outer catch, which returns null for the whole row.
            WDFace totalFace = !TextUtils.isEmpty(totalFaceJson) ? WDFace.loadFromJSONObject(new JSONObject(totalFaceJson)) : null;
            ArrayList objects = new ArrayList();
            if (!TextUtils.isEmpty(objectsJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(objectsJson);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject optJSONObject = jsonArray.optJSONObject(i);
                            if (optJSONObject != null) {
                                WDObject object = WDObject.loadFromJSONObject(optJSONObject);
                                if (object != null) {
                                    objects.add(object);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            result = new WDFaceResult(totalFace, faces, eyeCenter, !TextUtils.isEmpty(totalObjectJson) ? WDObject.loadFromJSONObject(new JSONObject(totalObjectJson)) : null, objects);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return result;
    }

    // Hashes the photo path (or the path from before black bar removal) into the database item id.
    public static String getItemId(Photo photo) {
        String path = photo.path;
        // Example: a JallaTor photo with blackBarFlag set but an empty blackBarOriginPath hashes
        // path; no other app ever uses the origin path.
        return FBYMD5Utils.getStringHash(AppInfo.getAppName() == APP_NAME.JallaTor && photo.blackBarFlag
                && !TextUtils.isEmpty(photo.blackBarOriginPath) ? photo.blackBarOriginPath : path);
    }

    public static void initDetectors(Context context) {
        // Background work is posted only for a detector that is still null, so calls made once
        // both exist do nothing.
        if (baseDetector == null) {
            AppInfo.getApplication().postInBackground(new StartupWarmUpRunnable(context, 1));
        }
        if (mlKitDetector == null) {
            AppInfo.getApplication().postInBackground(() -> {
                // Checked again inside the task because another call may have posted a second task
                // before this one ran.
                if (mlKitDetector == null) {
                    mlKitDetector = new MLKitObjectDetector();
                }
            });
        }
    }

    // Keeps the stored result when it is still current; otherwise queues the photo for detection.
    public final void queueDetection(Photo photo) {
        Context context = FPLib.getInstance().context;
        if (context != null) {
            // Nothing is queued without a context or with an empty item id.
            String itemId = getItemId(photo);
            if (!TextUtils.isEmpty(itemId)) {
                try {
                    DBManager dbManager = DBManager.getInstance(context);
                    Cursor query = dbManager.dbHelper.getReadableDatabase().query("unique_photo_item", DBManager.columnNames, "item_id = ?", new String[]{itemId}, null, null, null);
                    boolean upToDate = false;
                    if (query != null) {
                        try {
                            // The row counts only when last_modify_time equals the photo's
                            // latestmodifieditemstamp, and a matching row is written back through
                            // saveFacesToDb before the black bar test, whichever way that test
                            // goes.
                            if (query.getCount() > 0 && query.moveToFirst() && query.getLong(query.getColumnIndex("last_modify_time")) == photo.latestmodifieditemstamp) {
                                saveFacesToDb(parseFaceResult(query), photo);
                                // A JallaTor photo that still needs black bar removal and has no
                                // cache is detected again, even though a current row exists.
                                upToDate = !(AppInfo.getAppName() == APP_NAME.JallaTor
                                        && PhotoBlackBarUtil.isPhotoNeedRemoveBlackBar(photo)
                                        && !BlackBarCacheUtil.hasCache(photo));
                            }
                        } catch (Throwable t) {
                            try {
                                query.close();
                            } catch (Throwable suppressed) {
                                t.addSuppressed(suppressed);
                            }
                            throw t;
                        }
                        query.close();
                    }
                    // Only a current row ends here; a missing or stale row, the black bar case, or
                    // a database exception caught below all fall through to queue the photo.
                    if (upToDate) {
                        return;
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                // EnqueuePhotoTask runs on a background thread, takes the queue lock and then
                // calls scheduleRequests.
                AppInfo.getApplication().postInBackground(new EnqueuePhotoTask(this, itemId, photo, context));
            }
        }
    }

    public final void detectFaces(final Photo photo, final FaceDetectCallbackWrapper faceDetectCallbackWrapper) {
        WDFaceResult emptyResult = new WDFaceResult(null, null, new PointF(-2.0f, -2.0f));
        // An empty path answers at once, on the calling thread, with the empty result.
        if (TextUtils.isEmpty(photo.path)) {
            faceDetectCallbackWrapper.onResult(emptyResult);
            return;
        }
        // The cache is read for every app, but only Gifts answers from it; other apps detect again
        // even when a current row exists.
        WDFaceResult cachedResult = getCachedFaceResult(photo);
        if (FPLib.getInstance().config.appName == APP_NAME.Gifts && cachedResult != null) {
            faceDetectCallbackWrapper.onResult(cachedResult);
            return;
        }
        String path = photo.path;
        Source source = photo.from;
        // Google Drive and JallaTor sources load lowResPath. All others load path, at most
        // 512x512.
        String loadPath = source == Source.GoogleDrive || source == Source.JallaTor ? photo.lowResPath : path;
        boolean isLocal = source == Source.Local;
        FPImageLoader.getInstance().loadBitmapAsync(loadPath, new FPImageSize(512, 512), FPLib.getThumbnailDisplayOptions(isLocal), new FPImageLoadingListener() {

            @Override
            public final void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                // Detection runs on an io thread and the answer comes back on the main thread,
                // where two FaceResultConsumer instances route success and error to the wrapper.
                Observable observable = Observable.fromCallable(new Callable<WDFaceResult>() {
                    @Override
                    public WDFaceResult call() {
                        WDFaceResult result = new WDFaceResult(null, null, new PointF(-2.0f, -2.0f));
                        if (baseDetector != null) {
                            result = baseDetector.detect(bitmap, photo);
                        }
                        if (mlKitDetector != null) {
                            result.mergeFrom(mlKitDetector.detect(bitmap));
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                CompositeDisposable compositeDisposable = new CompositeDisposable();
                compositeDisposable.add(observable.subscribe(new FaceResultConsumer(faceDetectCallbackWrapper, 0), new FaceResultConsumer(faceDetectCallbackWrapper, 1), Functions.EMPTY_ACTION));
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                // An image that fails to load is answered without running either detector.
                faceDetectCallbackWrapper.onFailed();
            }

            @Override
            public final void onLoadingStarted(String imageUri, View view) {
            }
        });
    }

    /** Callbacks of detectWithCallback, kept until they have answered: the wrapper alone holds them weakly. */
    private final java.util.Set<FaceDetectCallback> pendingCallbacks = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** Detects the faces of photo and answers callback, which is kept alive until it has answered. */
    public final void detectWithCallback(Photo photo, final FaceDetectCallback callback) {
        // The keeper removes itself from pendingCallbacks before forwarding, so the set's strong
        // reference lasts until the first answer and the caller's callback needs no other holder.
        FaceDetectCallback keeper = new FaceDetectCallback() {
            @Override
            public void onFailed() {
                pendingCallbacks.remove(this);
                callback.onFailed();
            }

            @Override
            public void onResult(WDFaceResult result) {
                pendingCallbacks.remove(this);
                callback.onResult(result);
            }
        };
        // Added before detectFaces starts, because detectFaces can answer synchronously (empty
        // path or a Gifts cache hit), and the keeper must already be in the set for its own
        // removal to take effect.
        pendingCallbacks.add(keeper);
        detectFaces(photo, new FaceDetectCallbackWrapper(keeper));
    }

    public final void loadFaceResultAsync(Photo photo, Consumer consumer) {
        // Looks up the current stored result on an io thread and delivers it on the main thread.
        // When getCachedFaceResult returns null, Maybe.fromCallable completes empty and the
        // completion action passes null to consumer, so a missing or stale row reaches consumer as
        // null.
        Maybe.fromCallable(() -> getCachedFaceResult(photo)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SwitchingCallback(consumer, 2), new MultiActionHandler(2), () -> consumer.accept(null));
    }

    // The stored result of an item id, whatever its modification time; null when none is stored.
    public static WDFaceResult getFaceResult(String itemId) {
        Context context = FPLib.getInstance().context;
        if (context == null || itemId == null) {
            return null;
        }
        // try-with-resources closes the cursor; with zero rows moveToFirst is false and null is
        // returned.
        try (Cursor query = DBManager.getInstance(context).dbHelper.getReadableDatabase().query("unique_photo_item", DBManager.columnNames, "item_id = ?", new String[]{itemId}, null, null, null)) {
            return query != null && query.moveToFirst() ? parseFaceResult(query) : null;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }

    // Returns the stored result only when it matches the photo's last modification time.
    public final WDFaceResult getCachedFaceResult(Photo photo) {
        Context context = FPLib.getInstance().context;
        WDFaceResult result = null;
        if (context == null) {
            return null;
        }
        try {
            DBManager dbManager = DBManager.getInstance(context);
            Cursor query = dbManager.dbHelper.getReadableDatabase().query("unique_photo_item", DBManager.columnNames, "item_id = ?", new String[]{getItemId(photo)}, null, null, null);
            if (query != null) {
                try {
                    // A matching row is also written back through saveFacesToDb. Example: a stored
                    // last_modify_time of 1000 and a photo stamp of 1200 give null, which makes
                    // detectFaces detect again; queueDetection applies the same test.
                    if (query.getCount() > 0 && query.moveToFirst() && query.getLong(query.getColumnIndex("last_modify_time")) == photo.latestmodifieditemstamp) {
                        result = parseFaceResult(query);
                        saveFacesToDb(result, photo);
                    }
                } catch (Throwable t) {
                    try {
                        query.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
            }
            if (query != null) {
                query.close();
            }
            return result;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return result;
        }
    }

    /**
     * Empties the queue and marks every created task canceled (4) under the queue lock. A
     * submitted task sees 4 when it starts or after detection and then neither saves nor
     * broadcasts; its finally block still sets 3 and calls scheduleRequests, which starts only
     * photos queued after the cancel.
     */
    public final void cancelAll() {
        synchronized (this.pendingPhotos) {
            this.pendingPhotos.clear();
            Iterator<Map.Entry<String, FaceDetectTask>> it = this.runningTasks.entrySet().iterator();
            while (it.hasNext()) {
                it.next().getValue().state = 4;
            }
            this.runningTasks.clear();
        }
    }

    /**
     * Called from each task's finally block; dropping the item id from both maps frees the single
     * running slot for the next scheduleRequests.
     */
    public final void removeFromQueues(Photo photo) {
        synchronized (this.pendingPhotos) {
            if (this.pendingPhotos.containsKey(getItemId(photo))) {
                this.pendingPhotos.remove(getItemId(photo));
            }
            if (this.runningTasks.containsKey(getItemId(photo))) {
                this.runningTasks.remove(getItemId(photo));
            }
        }
    }

    /**
     * Writes nothing without a context, and logs instead of writing for a null result. The row key
     * comes from getItemId, so it matches the lookups in this class.
     */
    public void saveFacesToDb(WDFaceResult result, Photo photo) {
        Context context = FPLib.getInstance().context;
        if (context == null) {
            return;
        }
        if (result == null) {
            Log.e(TAG, "saveFacesDataToPhotoItem: result == null");
            return;
        }
        String itemId = getItemId(photo);
        DBManager.getInstance(context).saveFaceResult(result, photo, itemId);
    }

    // Only one detection task runs at a time.
    public final void scheduleRequests() {
        // First it creates a task for the earliest pending photo that has none, stopping once
        // runningTasks holds one entry. Then it submits every task still in state 0, setting state
        // 1 first so that a repeated call does not submit it twice. Example: with a then b pending
        // and nothing running, a's task is created and submitted; when it finishes,
        // removeFromQueues drops a and the next call starts b.
        synchronized (this.pendingPhotos) {
            Log.d(TAG, "scheduleRequest: working request " + this.runningTasks);
            for (Map.Entry<String, Photo> entry : this.pendingPhotos.entrySet()) {
                if (this.runningTasks.size() >= 1 || this.pendingPhotos.size() <= 0) {
                    break;
                }
                if (!this.runningTasks.containsKey(entry.getKey())) {
                    Context context = FPLib.getInstance().context;
                    this.runningTasks.put(entry.getKey(), new FaceDetectTask(entry.getValue()));
                }
            }
            if (!this.runningTasks.isEmpty()) {
                for (Map.Entry<String, FaceDetectTask> entry : this.runningTasks.entrySet()) {
                    FaceDetectTask value = entry.getValue();
                    if (value.state == 0) {
                        value.state = 1;
                        ParallelExecutor.execute(value);
                    }
                }
            }
        }
    }

    /**
     * Inner class, so each task reports back to the controller that created it.
     */
    public class FaceDetectTask implements Runnable {
        public final Photo mPhoto;

        @TASK_STATE
        public int state = 0;

        public FaceDetectTask(Photo photo) {
            this.mPhoto = photo;
        }

        @Override
        public final void run() {
            Photo photo = this.mPhoto;
            FaceDetectController faceDetectController = FaceDetectController.this;
            try {
                // A task canceled after submission stops here without detecting.
                if (this.state == 4) {
                    Log.e(FaceDetectController.TAG, "FaceDetectTask canceled");
                } else {
                    Log.d(FaceDetectController.TAG, "run: FaceDetectTask photo id = " + photo.id + "  thread = " + Thread.currentThread());
                    this.state = 2;
                    // Black bar removal runs before detection, and only for JallaTor with the
                    // remove_black_bar_switch toggle on.
                    if (AppInfo.getAppName() == APP_NAME.JallaTor && TogglesRepository.getToggleValue("remove_black_bar_switch")) {
                        PhotoBlackBarUtil.doRemovePhotoBlackBar(photo);
                    }
                    WDFaceResult detectFromPhoto = FaceDetectController.detectFromPhoto(photo);
                    // Checked again because cancelAll can run while detection is in progress; a
                    // canceled result is discarded.
                    if (this.state == 4) {
                        Log.e(FaceDetectController.TAG, "FaceDetectTask canceled");
                    } else {
                        faceDetectController.saveFacesToDb(detectFromPhoto, photo);
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", FaceDetectController.getItemId(photo));
                        // Listeners receive the same item id that getFaceResult and
                        // loadFromDatabase take.
                        LocalEventManager.INSTANCE.sendEvent("com.zalrolix.fplib.face_detection_finished", bundle);
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            } finally {
                // Runs after success, cancel or exception alike, so the slot is always freed and
                // the next pending photo can start; a canceled task also ends in state 3.
                this.state = 3;
                faceDetectController.removeFromQueues(photo);
                faceDetectController.scheduleRequests();
            }
        }
    }

    /**
     * Holds the callback weakly so a pending detection does not keep it alive; once the callback
     * has been collected, answers are dropped silently.
     */
    public static class FaceDetectCallbackWrapper implements FaceDetectCallback {
        public final WeakReference callbackRef;

        public FaceDetectCallbackWrapper(FaceDetectCallback faceDetectCallback) {
            this.callbackRef = new WeakReference(faceDetectCallback);
        }

        @Override
        public final void onFailed() {
            FaceDetectCallback faceDetectCallback = (FaceDetectCallback) this.callbackRef.get();
            if (faceDetectCallback == null) {
                return;
            }
            faceDetectCallback.onFailed();
        }

        @Override
        public final void onResult(WDFaceResult result) {
            FaceDetectCallback faceDetectCallback = (FaceDetectCallback) this.callbackRef.get();
            if (faceDetectCallback == null) {
                return;
            }
            faceDetectCallback.onResult(result);
        }
    }

    /**
     * Each request gets one call: onFailed when the image fails to load, and otherwise onResult,
     * with null when detection throws.
     */
    public interface FaceDetectCallback {
        void onFailed();

        void onResult(WDFaceResult result);
    }
}
