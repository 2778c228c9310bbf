/*
 * Runs a slazzer job off the main thread, with target and payload cast according to the mode. In
 * mode 0 it reports the first progress and resolves the photo to a loadable path, refreshing a
 * Google Photos url or downloading a Google Drive file. It then loads the bitmap synchronously and
 * asks whether the on-device subject segmentation module is available. A successful check goes to
 * ModuleAndImageLoadCallback, while a failed check or any exception during setup falls back to the
 * server cutout pipeline, and a failed bitmap load is posted as error 5. In any other mode it
 * saves a JSON preference through PreferencesRepository.
 */
package com.zalrolix.fplib.workflow.slazzer;

import android.graphics.Bitmap;

import com.google.android.gms.common.moduleinstall.ModuleInstall;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.v2.ImageRemoteUploadUrlFetcherImplKt;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.repository.PreferencesRepository;

import org.json.JSONObject;

/**
 * Background job runnable.
 * mode 0 — loads the photo bitmap and starts the on-device subject segmentation,
 * falling back to the server cutout pipeline.
 * mode 1 — saves preferences through {@link PreferencesRepository}.
 */
public final class SlazzerJobTask implements Runnable {
    public final int mode;

    public final Object target;
    public final Object payload;
    /**
     * In mode 0 it skips recording the bitmap size and the too-small check; in other modes it is
     * passed through as the boolean argument of runSavePreference.
     */
    public final boolean skipSizeCheck;

    public SlazzerJobTask(Object target, int mode, Object payload, boolean skipSizeCheck) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.skipSizeCheck = skipSizeCheck;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final SlazzerApiHelper.SlazzerParams params = (SlazzerApiHelper.SlazzerParams) target;
                final SlazzerApiHelper.OnSlazzerListener listener = (SlazzerApiHelper.OnSlazzerListener) payload;

                final Photo photo = params.photo;
                final String localPath = photo.path;

                // The listener may be null, so each callback made directly in this method is
                // guarded.
                if (listener != null) {
                    listener.onProgress(1, 10);
                }

                // Stays null for Local photos; only other sources get an UploadPhoto, which the
                // Google Drive and remote-url branches below read.
                UploadPhoto uploadPhoto = null;
                if (photo.from != Source.Local) {
                    // An id starting with "JALLATOR" is hashed as is. Dropbox sources use
                    // lowResPath, and every other remote source uses path.
                    String itemId = photo.id != null && photo.id.startsWith("JALLATOR") ? photo.id :
                            (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) ? photo.lowResPath : photo.path;
                    String prefix = FBYMD5Utils.getStringHash(itemId);
                    // Hashing the id hash together with the current time gives each run a
                    // different uid, even for the same photo.
                    String uid = FBYMD5Utils.getStringHash(prefix + System.currentTimeMillis());

                    Source from = photo.from == Source.DropboxListAll ? Source.Dropbox : photo.from;
                    uploadPhoto = new UploadPhoto("mydeals", "_cartID", uid, photo.id, localPath,
                            photo.size, photo.checkSum, photo.pathFallBack, from, photo.timestamp,
                            ApiClient.SourceType.OldAPI_Slazzer);
                }

                if (photo.from == Source.Picasa) {
                    photo.path = ImageRemoteUploadUrlFetcherImplKt.refreshGooglePhotoUrl(uploadPhoto);
                } else if (photo.from == Source.GoogleDrive) {
                    // uploadPhoto is non-null here because a Google Drive source is never Local.
                    // The file name comes from the item id, so a file downloaded by an earlier run
                    // is reused.
                    final String filePath = FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + uploadPhoto.getItemID();
                    int tries = 0;
                    final int maxRetry = 2;
                    // tries++ < 2 holds for tries 0 and 1, so at most two downloads are tried and
                    // none if the file exists; photo.path is switched to the cache file even if
                    // both attempts fail.
                    while (tries++ < maxRetry && !new java.io.File(filePath).exists()) {
                        ImageRemoteUploadUrlFetcherImplKt.downloadGoogleDriveFileContent(uploadPhoto, filePath);
                    }
                    photo.path = FileUtil.addFileHeadForPath(filePath);
                }

                Bitmap bitmap = null;
                // A local path is decoded directly; otherwise the photo is loaded from its upload
                // url. A non-local path on a Local photo has no UploadPhoto and leaves bitmap
                // null.
                if (FileUtil.isLocalPath(photo.path)) {
                    bitmap = FPImageLoader.getInstance().loadBitmapSync(photo.path, null, null);
                } else if (uploadPhoto != null) {
                    String uploadUrl = ImageRemoteUploadUrlFetcherImplKt.getRemoteUploadUrl(uploadPhoto);
                    bitmap = FPImageLoader.getInstance().loadBitmapSync(uploadUrl, null, null);
                }

                // A failed load is flagged in the analytics and reported as error 5 through
                // SlazzerErrorNotifier mode 0 on the main thread; with no listener nothing is
                // flagged or posted.
                if (bitmap == null) {
                    if (listener != null) {
                        try {
                            params.analyticsParams.put("photo_bitmap_load_failed", 1);
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                        AppInfo.getApplication().postInMainQuery(
                                new SlazzerErrorNotifier(listener, 0)
                        );
                    }
                } else {
                    // The photo's width and height are overwritten with the decoded size before
                    // the check, and a true result from rejectIfTooSmall ends the job here.
                    if (!skipSizeCheck) {
                        photo.width = bitmap.getWidth();
                        photo.height = bitmap.getHeight();
                        if (SlazzerApiHelper.rejectIfTooSmall(params, listener)) return;
                    }

                    try {
                        // The segmenter is created once and kept in a static field shared by all
                        // jobs; enableForegroundBitmap makes ML Kit produce the foreground bitmap
                        // that SlazzerStepHandler.onSuccess reads.
                        if (SlazzerApiHelper.subjectSegmenter == null) {
                            final SubjectSegmenterOptions options = new SubjectSegmenterOptions.Builder().enableForegroundBitmap().build();
                            SlazzerApiHelper.subjectSegmenter = SubjectSegmentation.getClient(options);
                        }

                        final ModuleInstallClient moduleInstallClient = ModuleInstall.getClient(AppInfo.getApplication());
                        // A failed availability check reaches SlazzerStepHandler mode 1, whose
                        // onFailure runs the server cutout pipeline.
                        moduleInstallClient.areModulesAvailable(SlazzerApiHelper.subjectSegmenter).addOnSuccessListener(
                                new androidx.credentials.playservices.ModuleAndImageLoadCallback(params, bitmap, listener, moduleInstallClient, 9)
                        ).addOnFailureListener(new SlazzerStepHandler(params, listener, 1));
                    } catch (Throwable e) {
                        // Any error while creating the client or starting the check takes the
                        // server cutout pipeline rather than reporting an error.
                        SlazzerApiHelper.runCutoutPipeline(params, listener);
                        LoggerUtil.logException("exception:", e);
                    }
                }
                break;
            }
            default: {
                final PreferencesRepository repo = (PreferencesRepository) target;
                PreferencesRepository.runSavePreference(repo, (JSONObject) payload, skipSizeCheck);
                break;
            }
        }
    }
}
