/*
 * Static helpers for app file storage, local media URI checks and conversions, zip extraction,
 * bitmap saving and object copying. Local URIs are sorted by FPImageDownloader.Scheme into file
 * and content forms, and content URIs are resolved through the application ContentResolver's
 * MediaStore columns. The two async checks wrap their work in FileCheckTask, which runs on the
 * shared single-thread executor and reports back through the shared main-looper handler.
 * asyncBitmapToPath uses RxJava schedulers instead. Most failures are logged through LoggerUtil
 * and turned into null, false, empty strings or default values rather than thrown.
 */
package com.alnoro.wrenda.commonlibrary.tools.device;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.CheckPhoto;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.imagelib.imageloader.FPImageDownloader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.io.IOUtils;


public class FileUtil {
    /**
     * One worker thread, so queued file checks run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper; FileCheckTask posts its results here so callbacks run on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Queues a mode 0 check; the callback later receives the CheckPhoto built by getPhotoDataByUri
     * on the main thread.
     */
    public static void checkPhotoData(
            String uri,
            long lastModifiedTime,
            Consumer<CheckPhoto> callback
    ) {
        executor.execute(
                new FileCheckTask(
                        uri,
                        lastModifiedTime,
                        callback,
                        0
                )
        );
    }

    /**
     * Queues a mode 1 check; the callback later receives isFileModified's Boolean on the main
     * thread.
     */
    public static void isFileModifiedAsync(
            String uri,
            long lastModifiedTime,
            Consumer<Boolean> callback
    ) {
        executor.execute(
                new FileCheckTask(
                        uri,
                        lastModifiedTime,
                        callback,
                        1
                )
        );
    }

    /**
     * Empties the directory but keeps the directory itself; a missing path or a non-directory does
     * nothing, and any exception is logged and ends the pass.
     */
    public static void clearFileDir(File dir) {
        try {
            if (dir.exists() && dir.isDirectory()) {
                File[] list = dir.listFiles();
                if (list != null && list.length != 0) {
                    for (File entry : list) {
                        if (entry != null) {
                            recursionDeleteFile(entry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Blocking MediaStore query, meant to run off the main thread as checkPhotoData does. A
     * non-content URI comes back with only uri and the passed-in time set. A null cursor or a
     * missing column ends in the catch and leaves the same partial item.
     */
    @NonNull
    public static CheckPhoto getPhotoDataByUri(String uri, long lastModifiedTime) {
        String[] proj = new String[]{MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.DATA};
        CheckPhoto item = new CheckPhoto();
        item.lastModifiedTime = lastModifiedTime;
        item.uri = uri;
        if (isContentPath(uri)) {
            try {
                ContentResolver resolver = AppInfo.getApplication().getContentResolver();
                Uri contentUri = Uri.parse(uri);
                try (Cursor cursor = resolver.query(contentUri, proj, null, null, null)) {
                    int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                    int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (cursor.moveToFirst()) {
                        long modifiedTimeS = cursor.getLong(dateModifiedColumn);
                        // DATE_MODIFIED is treated as seconds and scaled to milliseconds, and the
                        // stored time is replaced by the scaled value.
                        long modifiedTimeMs = modifiedTimeS * 1000;
                        item.lastModifiedTime = modifiedTimeMs;
                        // Either unit counts as unchanged. With DATE_MODIFIED 1500, a
                        // lastModifiedTime of 1500 or 1500000 gives false, and anything else gives
                        // true.
                        item.isModified = (modifiedTimeMs != lastModifiedTime) && (modifiedTimeS != lastModifiedTime);
                        String path = cursor.getString(dataColumn);
                        try {
                            File file = new File(path);
                            // The row can outlive its file, so the DATA path is checked on disk. A
                            // null path throws in the File constructor and is only logged, which
                            // leaves isDeleted as CheckPhoto sets it.
                            item.isDeleted = !file.exists();
                        } catch (Exception ex) {
                            LoggerUtil.logException("exception:", ex);
                        }
                    } else {
                        // No row for the URI counts as deleted.
                        item.isDeleted = true;
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return item;
    }

    /**
     * Failures are silent: a null path is ignored and the result of delete is discarded.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            try {
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Context.deleteFile's boolean is discarded, so this returns true even when nothing was
     * deleted; false means only that an exception was thrown.
     */
    public static boolean deleteInternalStorageFile(Context ctx, String pathName) {
        try {
            ctx.deleteFile(pathName);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            return false;
        }
        return true;
    }

    public static boolean exists(String uri) {
        // Non-local URIs, such as network ones, are assumed to exist without being checked.
        if (!isLocalPath(uri)) {
            return true;
        }
        if (isFilePath(uri)) {
            // File URIs are checked on disk at the path given by Scheme.FILE.crop.
            if (new File(FPImageDownloader.Scheme.FILE.crop(uri)).exists()) {
                return true;
            }
        } else if (isContentPath(uri)) {
            ContentResolver resolver = AppInfo.getApplication().getContentResolver();
            try {
                Uri contentUri = Uri.parse(uri);
                // A content URI exists only if it resolves to a row whose DATA path is present on
                // disk; a null cursor, no row or a query error gives false.
                try (Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        File file = new File(path);
                        if (file.exists()) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return false;
    }

    /**
     * Resolves path under the app's files directory and creates any missing parent folders, so
     * "cfg/a.json" creates filesDir/cfg; the file itself is not created.
     */
    @NonNull
    public static File getAppFile(Context context, String path) {
        File f = new File(context.getFilesDir(), path);
        File parent = f.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return f;
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Returns the internal cache directory, the same result as getCacheDir.
     */
    public static File getExternalCacheDir(Context context) {
        return getCacheDir(context);
    }

    public static File getFileDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Goes through getAppFile, so parent folders are created even for a read; a missing file
     * throws FileNotFoundException to the caller.
     */
    public static FileInputStream getFileInputStream(Context context, String path) throws FileNotFoundException {
        File f = getAppFile(context, path);
        FileInputStream inputStream = new FileInputStream(f);
        return inputStream;
    }

    public static String getFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Returns null when the file can't be opened or read; an empty file gives "".
     */
    @Nullable
    public static String getFromInternalStorage(Context ctx, String fileName) {
        String outString = null;
        InputStreamReader inputStreamReader = null;
        try {
            FileInputStream fis = ctx.openFileInput(fileName);

            if ((fis != null)) {
                inputStreamReader = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";
                // readLine drops line terminators and a newline is re-added after each line,
                // including the last, so "a\r\nb" becomes "a\nb\n".
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                    stringBuilder.append("\n");
                }
                outString = stringBuilder.toString();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }

        }
        return outString;
    }

    /**
     * Non-content URIs come back as their string unchanged. For content URIs the DATA column is
     * read from the first row, and a null cursor or any failure (no row, no DATA column) gives "".
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String uri = contentUri.toString();
        if (isContentPath(uri)) {
            try {
                try (Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null)) {
                    int column_index;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        uri = cursor.getString(column_index);
                    } else {
                        uri = "";
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                uri = "";
            }
        }
        return uri;
    }

    /**
     * True only for non-empty strings that Scheme.ofUri classes as CONTENT.
     */
    public static boolean isContentPath(String uri) {
        return !TextUtils.isEmpty(uri) && FPImageDownloader.Scheme.ofUri(uri) == FPImageDownloader.Scheme.CONTENT;
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Non-local URIs are never reported as modified. File.lastModified returns 0 for a missing
     * file, so a missing file with a nonzero stored time counts as modified.
     */
    public static boolean isFileModified(String uri, long lastModifiedTime) {
        if (!isLocalPath(uri)) {
            // not local path
            return false;
        }
        if (isFilePath(uri)) {
            if (new File(FPImageDownloader.Scheme.FILE.crop(uri)).lastModified() != lastModifiedTime) {
                return true;
            }
        } else if (isContentPath(uri)) {
            ContentResolver resolver = AppInfo.getApplication().getContentResolver();
            String[] projection = {MediaStore.Images.Media.DATE_MODIFIED};
            try {
                try (Cursor cursor = resolver.query(Uri.parse(uri), projection, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the millisecond form is compared here, so a stored time of 1500
                        // against DATE_MODIFIED 1500 reports modified, while getPhotoDataByUri
                        // would not.
                        long lastModified = cursor.getLong(0) * 1000;
                        if (lastModified != lastModifiedTime) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return false;
    }

    public static boolean isFilePath(String uri) {
        return !TextUtils.isEmpty(uri) && FPImageDownloader.Scheme.ofUri(uri) == FPImageDownloader.Scheme.FILE;
    }

    /**
     * Case-insensitive suffix check with no dot required, so "IMG.HEIC" and "x.heif" give true and
     * an empty or null path gives false.
     */
    public static boolean isIgnoreOrientationPhoto(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        } else {
            path = path.toLowerCase();
            if (path.endsWith("heic") || path.endsWith("heif")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for any URI classed as either FILE or CONTENT; every other scheme counts as remote.
     */
    public static boolean isLocalPath(String uri) {
        return isFilePath(uri) || isContentPath(uri);
    }

    /**
     * Reads the whole asset into memory as UTF-8; a missing or unreadable asset gives null.
     */
    public static String loadJSONFromAsset(String path) {
        String json = null;
        try (InputStream is = AppInfo.getApplication().getAssets().open(path)) {
            byte[] buffer = IOUtils.toByteArray(is);
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            LoggerUtil.logException("exception", ex);
            return null;
        }
        return json;
    }

    /**
     * The context argument only decides whether to proceed, because the read itself uses
     * AppInfo.getApplication(). A missing or unreadable file gives null.
     */
    public static String readAppFile(Context context, @NonNull final String fileName) {
        if (null != context) {
            String result;
            try (BufferedSource buffer = Okio.buffer(Okio.source(getFileInputStream(AppInfo.getApplication(), fileName)))) {
                result = buffer.readUtf8();
                return result;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete fails on a
     * non-empty directory. A path that is neither a file nor a directory is left alone.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                File[] children = files;
                int count = files.length;

                for (int i = 0; i < count; ++i) {
                    File f = children[i];
                    recursionDeleteFile(f);
                }

                file.delete();
            } else {
                file.delete();
            }
        }
    }

    /**
     * Overwrites any existing file, creating parent folders through getAppFile. Null content or
     * context, or an IOException, gives false.
     */
    public static boolean saveAppFile(Context context, @NonNull final String fileName, String content) {
        if (null == content) {
            return false;
        } else if (null == context) {
            return false;
        } else {
            try {
                File file = getAppFile(context, fileName);
                try (BufferedSink buffer = Okio.buffer(Okio.sink(new FileOutputStream(file)))) {
                    buffer.writeUtf8(content);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    public static boolean saveToInternalStorage(Context ctx, String pathName, String strData) {
        if (strData == null) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            // Deleting first and then opening in MODE_PRIVATE leaves exactly strData in the file,
            // with no old bytes left over.
            ctx.deleteFile(pathName);
            fos = ctx.openFileOutput(pathName, Context.MODE_PRIVATE);
            if (fos != null) {
                fos.write(strData.getBytes(StandardCharsets.UTF_8));
                fos.close();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }

        return true;
    }

    /**
     * Extracts every entry under unzipDirPath and creates that directory if needed. An entry
     * outside it aborts with false and leaves entries already written in place. A per-entry
     * IOException is only logged and the loop goes on, so true can come back with some entries
     * missing.
     */
    public static boolean unZipFileToDir(ZipFile zipFile, String unzipDirPath) {
        if (zipFile == null) {
            return false;
        }
        if (TextUtils.isEmpty(unzipDirPath)) {
            return false;
        }
        File file = new File(unzipDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        Enumeration<? extends ZipEntry> em = zipFile.entries();
        while (em != null && em.hasMoreElements()) {
            ZipEntry zipE = em.nextElement();
            File fpath = new File(file, zipE.getName());
            // reject entries whose canonical path leaves the target directory
            try {
                // Canonical paths resolve ".." and links, so an entry named "../x" resolves
                // outside the target and fails the prefix test.
                String canonicalDestinationPath = file.getCanonicalPath();
                String canonicalEntryPath = fpath.getCanonicalPath();
                // Appending the separator stops a sibling such as "/out2" from passing as inside
                // "/out".
                if (!canonicalEntryPath.equals(canonicalDestinationPath)
                        && !canonicalEntryPath.startsWith(canonicalDestinationPath + File.separator)) {
                    throw new Exception("Found Zip Path Traversal Vulnerability with " + canonicalEntryPath);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
                return false;
            }

            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = zipFile.getInputStream(zipE);
                String eName = zipE.getName();
                File fileChild = new File(unzipDirPath, eName);
                // Directory entries just create the folder; continue still runs the finally that
                // closes the entry stream.
                if (zipE.isDirectory()) {
                    fileChild.mkdirs();
                    continue;
                }
                File parentDir = fileChild.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }
                os = new FileOutputStream(fileChild);
                BufferedSink sink = Okio.buffer(Okio.sink(os));
                sink.writeAll(Okio.source(is));
                sink.flush();
            } catch (IOException e) {
                LoggerUtil.logException("exception:", e);
            } finally {
                IOUtils.closeQuietly(is);
                IOUtils.closeQuietly(os);
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T copy(T object, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        // The parcel must be rewound after writing, or createFromParcel would start reading at the
        // end and get no data.
        parcel.setDataPosition(0);
        T t = creator.createFromParcel(parcel);
        parcel.recycle();
        return t;
    }

    /**
     * Deep copy through Java serialization; every object in the graph must be Serializable, and
     * any failure gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T copySerializable(T object) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // 将当前对象写到输出流中
            oos.writeObject(object);
            // 通过字节数组创建字节输入流
            bais = new ByteArrayInputStream(baos.toByteArray());
            ois = new ObjectInputStream(bais);
            // 从流中将其读回
            return (T) ois.readObject();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        } finally {
            try {
                baos.close();
                oos.close();
                bais.close();
                ois.close();
            } catch (Exception e) {
                LoggerUtil.logException("exception", e);
            }
        }
        return null;
    }

    public interface BitmapToPathFailedCallback{
        void onFailed();
    }

    public static String addFileHeadForPath(String path) {
        return "file://" + path;
    }

    /**
     * A null or empty path maps to Uri.EMPTY instead of a parsed Uri.
     */
    public static Uri convertContentPathToUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return Uri.EMPTY;
        }
        return Uri.parse(path);
    }

    /**
     * Returns the file's path on success and "" on failure. A false result from compress is turned
     * into an exception so it takes the same failure path. The callback, when not null, fires at
     * most once per call.
     */
    public static String saveBitmapToFile(Bitmap b, Bitmap.CompressFormat format, int quality, File file, BitmapToPathFailedCallback callback) {
        try (FileOutputStream fop = new FileOutputStream(file)) {
            if (!b.compress(format, quality, fop)) {
                throw new IOException("Bitmap compression failed");
            }
            fop.flush();
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed();
            }
            return "";
        }
        // The stream closed without error, but the file is also confirmed on disk before its path
        // is returned.
        if (file.exists()) {
            String path = file.getPath();
            return path;
        } else {
            if (callback != null) {
                callback.onFailed();
            }
            return "";
        }
    }

    public static Observable<String> asyncBitmapToPath(Context context, Bitmap b, Bitmap.CompressFormat format, int quality) {
        return asyncBitmapToPath(context, b, format, quality, null);
    }

    /**
     * Nothing runs until subscription. The save then runs on the io scheduler and the path is
     * emitted on the main thread. The suffix is handed to BitmapFileSaver.
     */
    public static Observable<String> asyncBitmapToPath(Context context, Bitmap b, Bitmap.CompressFormat format, int quality, BitmapToPathFailedCallback callback) {
        String suffix;
        // Only PNG gets ".png"; every other format, WEBP included, is given ".jpeg".
        if (format == Bitmap.CompressFormat.PNG) {
            suffix = ".png";
        } else {
            suffix = ".jpeg";
        }
        return Observable.wrap(Observable.fromCallable(new BitmapFileSaver(suffix, context, b, format, quality, callback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()));
    }

    public static String convertFilePathToUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.replace("file://", "");
    }

    public static String convertLocalPathToUri(String path) {
        if (isLocalPath(path)) {
            return convertFilePathToUri(path);
        }
        return path;
    }

    /*
     * 输入FilePath，输出ContentPath
     */
    public static String convertFilePathToMediaStoreUri(String path) {
        // Looks up the first external image row whose DATA equals path and builds its content URI.
        // No match or an error returns the input path unchanged.
        try {
            Context context = AppInfo.getApplication();
            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            try (Cursor cur = cr.query(uri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null)) {
                if (cur != null && cur.moveToFirst()) {
                    int columnIndex = cur.getColumnIndex(MediaStore.Images.Media._ID);
                    int ringtoneID = cur.getInt(columnIndex);
                    // The row id is appended as a path segment, so id 42 gives
                    // EXTERNAL_CONTENT_URI followed by "/42".
                    Uri targetUri = Uri.withAppendedPath(uri, "" + ringtoneID);
                    return targetUri.toString();
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return path;
    }
}
