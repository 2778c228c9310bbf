/*
 * Accepts images shared into the app by other apps, relaunches StartActivity with their URIs, and
 * later turns those URIs into cart photos. handleShareData checks the intent's type and action,
 * marks onboarding as finished and calls launchShareStart, which puts the URI list under the
 * STREAM extra. checkDataAndStartSelectPhoto reads that same extra, resolves each URI to a path
 * and reads its image bounds. It adds each image to the cart, queues an upload and then opens
 * photo selection. The remaining helpers copy a provider stream into a file in a private folder,
 * refusing file names that resolve outside that folder.
 */
package com.alnoro.jallator.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.ImageUploadHelper;
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareSheetHelper {
    public static void handleShareData(Intent intent, Activity activity) {
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (null != type
                    && (type.startsWith("image/") || type.equals("*/*"))) {
                if ("android.intent.action.SEND".equals(action)) {
                    Uri shareImageUri = (Uri) intent
                            .getParcelableExtra("android.intent.extra.STREAM");
                    if (null != shareImageUri) {
                        finishShareOnboarding();
                        ArrayList uris = new ArrayList();
                        uris.add(shareImageUri);
                        launchShareStart(intent, activity, uris);

                    }
                } else if ("android.intent.action.SEND_MULTIPLE".equals(action)) {
                    ArrayList shareImageUris = intent
                            .getParcelableArrayListExtra("android.intent.extra.STREAM");
                    if (null != shareImageUris) {
                        finishShareOnboarding();
                        launchShareStart(intent, activity, shareImageUris);
                    }
                }
            }
        }
    }

    /**
     * The incoming intent's type and stream are cleared after launching, so running
     * handleShareData again on the same intent finds a null type and does nothing.
     */
    public static void launchShareStart(Intent intent, Activity activity, ArrayList shareImageUris) {
        Intent startIntent = new Intent(activity, StartActivity.class);
        startIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startIntent.setFlags(startIntent.getFlags()
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.putExtra("JUMP_TO_PAGE", 0);
        startIntent.putExtra("INTENT_PARAM_SHARE_DATA", true);
        startIntent.putExtra("android.intent.extra.STREAM", shareImageUris);
        activity.startActivity(startIntent);
        ActivityUtils
                .overrideTransitionOpen(activity, R.anim.fade_in, R.anim.no_animation);
        intent.setType(null);
        intent.removeExtra("android.intent.extra.STREAM");
    }

    /**
     * Marks the welcome flow as done, clears the stored square-upgrade flag and sets the restore
     * manager's restoring flag before the shared photos are processed.
     */
    public static void finishShareOnboarding() {
        StartActivity.needWelcome = false;
        PersistData.instance().putBoolean("welcome_done", true);
        PersistData.instance().putBoolean("is_welcome_finished", true);
        PersistData.instance().putBoolean("squre_need_upgrade", false);
        ResotreOrderManager.getInstance().restoring = true;
    }

    /**
     * The intent must be non-null because it is dereferenced at once. Photo selection is opened
     * even when the intent carries no URIs.
     */
    public static void checkDataAndStartSelectPhoto(Intent intent,
                                                    Activity activity) {
        ArrayList uris = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        if (uris != null) {
            // The permission is checked once. Without it, the bounds decoding, the MIME filter and
            // the mediakey copy are all skipped, and each photo keeps its resolved path.
            boolean isGranted = PermissionUtil.getInstance()
                    .hasPermission(activity, PermissionUtil.STORAGE_PERMISSION);
            for (Uri uri : (ArrayList<Uri>) uris) {
                Photo photo = new Photo();
                String scheme = uri.getScheme();
                // Non-content URIs, including ones with no scheme, are turned into a file path.
                // Content URIs keep their string form as both uri and path.
                if ((scheme == null) || (!scheme.startsWith("content"))) {
                    photo.path = FileUtil
                            .getRealPathFromURI(activity, uri);
                } else {
                    photo.uri = uri.toString();
                    photo.path = photo.uri;
                    if (photo.uri
                            .startsWith("content://com.google.android.apps.photos.contentprovider")) {
                        try {
                            photo.path = photo.path.replace(
                                    "content://com.google.android.apps.photos.contentprovider/", "");
                            photo.path = URLDecoder.decode(photo.path, "UTF-8");
                            if (photo.path.contains("content:")) {
                                photo.path = photo.path.substring(photo.path
                                        .indexOf("content:"));
                            } else if (photo.path.contains("mediakey:")) {
                                photo.path = photo.path.substring(photo.path
                                        .indexOf("mediakey:"));
                            }
                            if (photo.path.contains("%")) {
                                photo.path = URLDecoder.decode(photo.path, "UTF-8");
                            }
                        } catch (Exception ex) {
                            LoggerUtil.logException("Exception", ex);
                        }
                        // This sits outside the try block, so the suffix is dropped even when
                        // decoding failed partway.
                        if (photo.path.contains("/REQUIRE_ORIGINAL")) {
                            photo.path = photo.path.substring(0, photo.path.indexOf("/REQUIRE_ORIGINAL"));
                        }
                    }
                }
                photo.from = Source.Local;
                photo.id = photo.name = photo.path;
                if (isGranted) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the header is read, which fills outMimeType, outWidth and outHeight
                    // without allocating pixels.
                    options.inJustDecodeBounds = true;
                    if ((FileUtil.isContentPath(photo.path))
                            || (photo.path.startsWith("mediakey:/local"))) {
                        try (InputStream inputStream = AppInfo.getApplication()
                                    .getContentResolver().openInputStream(uri)) {
                            BitmapFactory.decodeStream(inputStream, null, options);
                        } catch (Exception ex) {
                            LoggerUtil.logException("Exception", ex);
                        }
                    } else {
                        BitmapFactory.decodeFile(FileUtil.convertFilePathToUri(photo.path), options);
                    }
                    // skip anything that is not an image
                    if ((options.outMimeType == null)
                            || (!options.outMimeType.startsWith("image/"))) {
                        // A shared item that does not decode as an image is dropped entirely, so
                        // it is never added to the cart.
                        continue;
                    }
                    // Zero or negative bounds leave the photo's width and height unchanged.
                    if ((options.outWidth > 0) && (options.outHeight > 0)) {
                        photo.width = options.outWidth;
                        photo.height = options.outHeight;
                    }
                    // The MIME subtype becomes the extension, so "mediakey:/local:ABC" with
                    // "image/jpeg" becomes the file name "ABC.jpeg". An existing copy is reused. A
                    // failed copy returns null, which makes the isEmpty check below skip the
                    // photo.
                    if (photo.path.startsWith("mediakey:/local:")) {
                        String suffix = options.outMimeType.replace("image/", "");
                        String fileName = photo.path.replace("mediakey:/local:",
                                "") + "." + suffix;
                        File tmpFile = createTemporalFile(fileName);
                        // Null means the name resolved outside the cache folder, and that photo is
                        // skipped.
                        if (tmpFile == null) {
                            continue;
                        }
                        if (!tmpFile.exists()) {
                            photo.path = getPathFromInputStreamUri(activity, uri, tmpFile);
                        } else {
                            photo.path = tmpFile.getAbsolutePath();
                        }
                    }
                }
                photo.originalPath = photo.path;
                photo.pathFallBack = photo.path;
                photo.lowResPath = photo.path;
                photo.thumbPath = photo.path;
                // All four time fields get the same current time, because nothing here reads the
                // file's own dates.
                photo.timestamp = photo.takenTime = (photo.lastmodified = photo.latestmodifieditemstamp = System
                        .currentTimeMillis());
                if (!TextUtils.isEmpty(photo.path)) {
                    Cart.CartItem item = null;
                    if (photo.from == Source.Local) {
                        item = Cart.getInstance().addPhoto(photo,
                                photo.path, null, photo.path);
                        // The label stores the original content URI string.
                        item.labelText = photo.uri;
                    } else {
                        item = Cart.getInstance().getItemById(photo.id);
                        if (item == null) {
                            item = Cart.getInstance().getItemByUri(photo.path);
                        }
                        if (item == null) {
                            item = Cart.getInstance().addPhoto(
                                    photo, photo.path, photo.pathFallBack,
                                    photo.lowResPath);
                            item.tagText = "";
                            item.labelText = photo.name;
                        }
                    }
                    item.fromShare = true;
                    // The item is flagged as coming from a share and queued for upload through the
                    // application context.
                    ImageUploadHelper.addTask(AppInfo.getApplication(), item.toUploadPhoto());
                }
            }
            HashMap trackData = new HashMap();
            // The count is the number of URIs received, including any that were skipped above.
            trackData.put("share_photo_numbers", uris.size());
            trackData.put("cart_id", Cart.getInstance().cartGuid);
            TrackRepository
                    .getInstance().trackEventWithExtras("share_sheet", trackData, null);
        }
        HomeBaseFragment.startSelectPhoto(activity);
    }

    /**
     * Creates the cache folder if needed but not the file itself. It returns null when the name
     * escapes that folder.
     */
    public static File createTemporalFile(String fileName) {
        String filePathString = FileUtil
                .getFileDir(AppInfo.getApplication()).getAbsolutePath()
                + "/cloudImage";
        File file = new File(filePathString);
        if (!file.exists()) {
            file.mkdirs();
        }
        File result = new File(filePathString, fileName);
        if (!isInsideFolder(file, result)) {
            return null;
        }
        return result;
    }

    private static boolean isInsideFolder(File folder, File child) {
        try {
            // Appending the separator stops a sibling with a longer name from matching. For
            // example, ".../cloudImage2/x" does not pass as being inside ".../cloudImage".
            String base = folder.getCanonicalPath() + File.separator;
            return child.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            LoggerUtil.logException("exception", ex);
            return false;
        }
    }

    /**
     * Returns the file path only after a full copy. It returns null when the URI has no authority
     * or when opening or copying fails, and it logs the failure instead of throwing.
     */
    public static String getPathFromInputStreamUri(Context context, Uri uri,
                                                   File file) {
        String resultPath = null;
        if (uri.getAuthority() != null) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver()
                        .openInputStream(uri);
                copyStreamToFile(inputStream, file);
                resultPath = file.getPath();
            } catch (Exception ex) {
                LoggerUtil.logException("Exception", ex);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ioex) {
                        LoggerUtil.logException("exception", ioex);
                    }
                }
            }
        }
        return resultPath;
    }

    public static void copyStreamToFile(InputStream inputStream, File result)
            throws IOException {
        // A null stream writes nothing and creates no file.
        if (inputStream != null) {
            byte[] buffer = new byte[8192];
            OutputStream out = Files.newOutputStream(result.toPath());
            boolean copied = false;
            try {
                // The stream is copied in 8 KB chunks until read returns -1.
                for (int length = inputStream.read(buffer); length != -1; length = inputStream
                        .read(buffer)) {
                    out.write(buffer, 0, length);
                }
                out.flush();
                copied = true;
            } finally {
                try {
                    out.close();
                } catch (IOException ioex) {
                    LoggerUtil.logException("exception", ioex);
                }
                if (!copied) {
                    // If the copy did not finish, the partial file is deleted, and the IOException
                    // still reaches the caller.
                    result.delete();
                }
            }
        }
    }
}
