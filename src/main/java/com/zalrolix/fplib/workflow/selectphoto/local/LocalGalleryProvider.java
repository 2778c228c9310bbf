/*
 * Lists the device's local images through loader queries on the MediaStore image table, groups the
 * rows into albums by bucket id, and streams each album's photos in batches to a receiver held by
 * a weak reference. Album and photo results are cached: enumAlbums and enumPhotos replay the cache
 * when it has entries and otherwise start an asynchronous load whose listener fills it, while
 * clearCache empties both caches so the next call reloads. The bloadingAlbum flag and the
 * per-album loadingMap allow only one album scan, and one photo load per album, at a time. Each
 * photo's size comes from the MediaStore columns, then from EXIF, then (depending on the app name
 * that AppInfo reports) from the decoded file bounds, with width and height swapped for 90-degree
 * orientations.
 */
package com.zalrolix.fplib.workflow.selectphoto.local;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.media.session.d_2;
import android.text.TextUtils;

import app.AppInfo;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import config.AppName;

import imageutil.ImageOrientationUtil;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import k1.b_2;

import metadata.ExifReader;

import mo.b0_2;

import premade.PreMadeManager;

import util.AppExecutors;
import util.AppLogger;
import util.PermissionChecker;

import xn.a_2;

import yn.l_2;
import yn.n_2;
import yn.s_2;

/**
 * Every notification to the receiver is guarded by isReceiverExist, so callbacks that arrive after
 * that check fails are dropped.
 */
public class LocalGalleryProvider extends BaseGalleryProvider {

    private static final String TAG = LocalGalleryProvider.class.getSimpleName();

    /**
     * Volatile because it is set by the caller and cleared inside the load listener; it blocks
     * overlapping runs of enumAlbumsDirectly and feeds isEnumeratingPhotos.
     */
    private volatile boolean bloadingAlbum = false;

    /**
     * Maps album id to true while that album's photos load; doFinally sets it back to false
     * instead of removing it, so finished albums keep false entries.
     */
    private ConcurrentHashMap<String, Boolean> loadingMap = new ConcurrentHashMap<>();

    /**
     * Maps bucket id to Album in the order each bucket was first seen; stays null until an album
     * scan completes.
     */
    private LinkedHashMap<String,Album> cachedAlbums = null;
    /**
     * Maps album id to that album's photos, keyed by content URI in arrival order.
     */
    private HashMap<String, LinkedHashMap<String, Photo>> cachedPhotos = null;

    public static final String DATETITLE = "dateTitle";
    public static final String HANDLETITLE = "handleTitle";

    /**
     * Needs at least one digit from 1 to 9, so an all-zero stamp such as "0000:00:00 00:00:00"
     * fails and parseDateTime returns null.
     */
    public static final Pattern NON_ZERO_TIME_PATTERN = Pattern.compile(".*[1-9].*");

    /**
     * Both formatters use the US locale and UTC; parseDateTime clones them before parsing because
     * SimpleDateFormat keeps mutable state and is not thread-safe. The colon-separated form is
     * tried first, the dashed form second.
     */
    public static SimpleDateFormat sFormatterPrimary;
    public static SimpleDateFormat sFormatterSecondary;

    /**
     * Width-to-height ratios from 0.9 to 1.1 count as almost square.
     */
    private static float cAcceptableWidthHeightRatioDiff = 0.1f;

    static {
        sFormatterPrimary = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        sFormatterPrimary.setTimeZone(TimeZone.getTimeZone("UTC"));
        sFormatterSecondary = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sFormatterSecondary.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Sets the loader's d string and e array so that each ? lines up with one MIME type, five of
     * them when noPNG is set and six otherwise; image/png is the only type that differs.
     */
    private void filterImages(b_2 loader, boolean noPNG) {
        if (noPNG) {
            loader.d = "mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ?";
            loader.e = new String[]{"image/jpeg", "image/jpg", "image/heic", "image/heif", "image/webp"};
        } else {
            loader.d = "mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? ";
            loader.e = new String[]{"image/jpeg", "image/jpg", "image/png", "image/heic", "image/heif", "image/webp"};
        }
    }

    /**
     * Only a weak reference is kept, so the provider does not hold the receiver alive.
     */
    public LocalGalleryProvider(IGalleryReceiver receiver) {
        this.receiver = new WeakReference<IGalleryReceiver>(receiver);
    }

    @Override
    public Album getRootAlbum() {
        // The root album carries only the id "local_root"; enumPhotos checks isRootAlbum first and
        // lists albums instead of photos for it.
        Album root = new Album();
        root.id = "local_root";
        return root;
    }

    @Override
    public boolean isEnumeratingPhotos() {
        // True while an album scan runs or while any album's loading flag is true; the false
        // entries left by finished loads do not count.
        return loadingMap.containsValue(true) || bloadingAlbum;
    }

    @Override
    public boolean didLogin() {
        // Always true; there is no login step, and getLoginURL returns null.
        return true;
    }

    /**
     * Builds the content URI of the image with the given id.
     */
    private static String getPhotoUri(String id) {
        // Appends the id as the last path segment of the external images content URI, so id 42
        // yields that URI with "/42" added.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        return uri.toString();
    }

    /**
     * Builds the content URI of the image with the given id, used as an album's path.
     */
    private static String getAlbumUri(String id) {
        // Takes an image id, not a bucket id: the album scans pass the _id of the first row seen
        // for the bucket, so an album's path is the URI of one of its images.
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        return uri.toString();
    }

    /**
     * Writes the EXIF size, orientation tag and DateTime onto the photo, and for some app names
     * also the location, the file's own bounds and a fallback timestamp; returns the oriented
     * rect, or null when no EXIF could be read, which the callers take as the cue to use the
     * MediaStore size.
     */
    private static Rect getRectExif(Photo photo) {
        Rect rect = null;
        d1.a_2 exif = null;
        InputStream inputStream = null;
        try {
            if ((AppInfo.getAppName() == AppName.PhotoTitles) ||
                    AppInfo.getAppName() == AppName.PhotoBooks) {
                // For these two app names the EXIF read and the stream open run on AppExecutors
                // together, so the stream can be used later to compare the EXIF size with the real
                // file bounds; the other apps read EXIF only.
                FutureTask<r0.d_2<d1.a_2, InputStream>> getExifFrom = new FutureTask<>(() -> new r0.d_2<>(ExifReader.getExif(photo.path), AppInfo.getApplication().getContentResolver().openInputStream(android.net.Uri.parse(photo.path))));
                AppExecutors.execute(getExifFrom);
                //added timeout, so can't block too long
                try {
                    // On timeout or failure exif stays null and inputStream stays unset, so the
                    // method returns null from the check below and the finally block has nothing
                    // to close.
                    r0.d_2<d1.a_2, InputStream> pair = getExifFrom.get(1000, TimeUnit.MILLISECONDS);
                    exif = pair.a;
                    inputStream = pair.b;
                } catch (ExecutionException | InterruptedException | TimeoutException e) {
                    e.printStackTrace();
                    // The task may still open the stream after the wait ends, so close it then.
                    AppExecutors.execute(new FutureTask<Void>(() -> {
                        InputStream late = getExifFrom.get().b;
                        if (late != null) {
                            late.close();
                        }
                        return null;
                    }));
                }
            } else {
                exif = ExifReader.getExif(photo.path);
            }

            if (exif == null) {
                return null;
            }

            if (AppInfo.getAppName() == AppName.JallaTor)
                photo.latLong = exif.i();

            int width = exif.e(0, "ImageWidth");
            int height = exif.e(0, "ImageLength");
            int orientation = exif.e(1, "Orientation");
            // Orientation values 6 and 8 are the EXIF 90-degree turns, so the sides are swapped: a
            // 4000 by 3000 frame gives a rect 3000 wide and 4000 high.
            switch (orientation) {
                case 6:
                case 8:
                    rect = new Rect(0, 0, height, width);
                    break;
                default:
                    rect = new Rect(0, 0, width, height);
                    break;
            }
            photo.dateTime = exif.d("DateTime");
            // Names matched by ImageOrientationUtil get -1 instead of the EXIF orientation.
            if (ImageOrientationUtil.isIgnoreOrientationPhoto(photo.name)) {
                photo.tag_orientation = -1;
            } else {
                photo.tag_orientation = orientation;
            }
            photo.width = rect.width();
            photo.height = rect.height();
            // Kept separately because width and height may be replaced by the file bounds just
            // below.
            photo.widthInExif = photo.width;
            photo.heightInExif = photo.height;

            // files can have 3 kinds of size: MediaStore, EXIF and the actual bitmap. The actual bitmap wins.
            if (AppInfo.getAppName() == AppName.PhotoTitles
                    && photo.widthInExif > 0 && photo.heightInExif > 0 && (photo.widthInExif != photo.widthInMediaStore || photo.heightInExif != photo.heightInMediaStore) && inputStream != null) {
                //get actual bitmap size and overwrite width and height (still keeping all 3 types)
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds only the header is read into outWidth and outHeight and
                // no pixels are allocated; if decoding fails, the sizes are not positive and the
                // check below keeps the EXIF size.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, opts);
                switch (orientation) {
                    case 6:
                    case 8:
                        photo.widthInFile = opts.outHeight;
                        photo.heightInFile = opts.outWidth;
                        break;
                    default:
                        photo.widthInFile = opts.outWidth;
                        photo.heightInFile = opts.outHeight;
                        break;
                }
                if (photo.widthInFile > 0 && photo.heightInFile > 0) {
                    photo.width = photo.widthInFile;
                    photo.height = photo.heightInFile;
                }
            }

            // Only for one app name and only when the MediaStore gave no positive timestamp;
            // loadPhotos sets timestamp from date_added beforehand.
            if (AppInfo.getAppName() == AppName.JallaTor
                    && photo.timestamp <= 0) {
                String dateTime = exif.d("DateTime");
                String subSec = exif.d("SubSecTime");
                String offset = exif.d("OffsetTime");
                Long ts = parseDateTime(dateTime, subSec, offset);
                if (ts != null) {
                    photo.timestamp = ts;
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rect;
    }

    /**
     * Returns epoch milliseconds, treating the EXIF stamp as UTC wall time, shifted by the offset
     * and increased by the sub-seconds; returns null for a missing, all-zero or unparseable stamp.
     */
    private static Long parseDateTime(String dateTimeString, String subSecs, String offsetString) {
        try {
            if (dateTimeString == null || !NON_ZERO_TIME_PATTERN.matcher(dateTimeString).matches())
                return null;
            ParsePosition pos = new ParsePosition(0);
            // The same ParsePosition is reused; a failed primary parse leaves its index at 0, so
            // the secondary parse starts at the beginning of the string.
            Date datetime = ((SimpleDateFormat) sFormatterPrimary.clone()).parse(dateTimeString, pos);
            if (datetime == null) {
                datetime = ((SimpleDateFormat) sFormatterSecondary.clone()).parse(dateTimeString, pos);
                if (datetime == null) return null;
            }

            long msecs = datetime.getTime();
            if (offsetString != null) {
                // The offset must start with a sign, have a colon at index 3 and an hour of at
                // most 14, or it is ignored. "+02:00" subtracts 7,200,000 ms; "-05:30" has sign
                // -1, so 19,800,000 ms are added.
                int sign = offsetString.substring(0, 1).equals("-") ? -1 : 1;
                int hour = Integer.parseInt(offsetString.substring(1, 3));
                int min  = Integer.parseInt(offsetString.substring(4, 6));
                if ((offsetString.substring(0, 1).equals("+") || offsetString.substring(0,1).equals("-"))
                        && offsetString.substring(3, 4).equals(":") //not checking for exactly 6 chars so can deal with trailing spaces.
                        && hour <= 14) {
                    msecs -= (hour * 60 + min) * 60 * 1000 * sign;
                }
            }

            if (subSecs != null) {
                try {
                    // SubSecTime is divided by 10 until it is at most 1000: "12345" becomes 1234,
                    // then 123, and 123 ms are added. A non-numeric value adds nothing.
                    long sub = Long.parseLong(subSecs);
                    while (sub > 1000) sub /= 10;
                    msecs += sub;
                } catch (NumberFormatException nfe) {
                    //don't worry
                }
            }

            return msecs;
        } catch (IllegalArgumentException pe) {
            //Do nothing return null
            return null;
        }
    }

    /**
     * Returns two strings under DATETITLE and HANDLETITLE: dateTitle passes the weekday part of
     * the local format, ", " and the US medium date to d_2.h, and handleTitle passes the month
     * part, with the day number removed, to b_2.n and then appends the year part.
     */
    public static HashMap<String,String> getFormattedDateOnLocal(Date date)
    {
        HashMap<String,String> dateMap = new HashMap<>();
        // The pattern "EEE, MMM d, yyyy" splits on commas into weekday, month with day, and year,
        // which are indexes 0, 1 and 2 below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
        String dateStr = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(date);
        String formattedDate = dateFormat.format(date);
        String dateTitle = d_2.h(formattedDate.split(",")[0], ", ", dateStr);
        String handleTitle = android.support.v4.media.b_2.n(formattedDate.split(",")[1].replaceFirst(String.valueOf(date.getDate()), "")).append(formattedDate.split(",")[2]).toString();
        dateMap.put(DATETITLE, dateTitle);
        dateMap.put(HANDLETITLE, handleTitle);
        return dateMap;
    }

    public static boolean isAlmostSquareBitmap(int width, int height)
    {
        // Float division: 1000 by 1050 gives 0.952, which counts as square, and 1000 by 1200 gives
        // 0.833, which does not. A height of 0 gives Infinity or NaN, both outside the range, so
        // an unknown size never counts as square.
        final float cWidthToHeight = (float)width / (float)height;
        return cWidthToHeight >= ((float)1.0 - cAcceptableWidthHeightRatioDiff)
                && cWidthToHeight <= ((float)1.0 + cAcceptableWidthHeightRatioDiff);
    }

    @Override
    public boolean enumAlbums() {

        // Without the photo permission nothing is sent to the receiver and false is returned.
        if (!PermissionChecker.getInstance().hasPermissions(PreMadeManager.getInstance().context, SelectPhotoFragment.PHOTO_PERMISSION)) return false;

        // A non-empty cache is replayed album by album in stored order and closed with
        // finishGotAlbum on the root album, returning true; otherwise a load is started, false is
        // returned and the listener notifies the receiver later.
        if (cachedAlbums != null && cachedAlbums.size() > 0) {
            for ( String albumKey : cachedAlbums.keySet()) {
                if (isReceiverExist()) {
                    receiver.get().gotAlbum(cachedAlbums.get(albumKey));
                }
            }
            if (isReceiverExist()) {
                receiver.get().finishGotAlbum(getRootAlbum());
            }

            return true;
        } else {
            enumAlbumsDirectly();
        }
        return false;
    }

    public void enumAlbumsDirectly() {
        if (!PermissionChecker.getInstance().hasPermissions(PreMadeManager.getInstance().context, SelectPhotoFragment.PHOTO_PERMISSION)) return;

        try {
            // A call while a scan is pending returns at once; every exit of the listener, and any
            // exception while setting up, clears the flag again.
            if (bloadingAlbum) return;
            bloadingAlbum = true;
            // The listener calls get on this local copy of the weak reference, which shadows the
            // field.
            final WeakReference<IGalleryReceiver> receiver = this.receiver;
            b_2 loader = new b_2(PreMadeManager.getInstance().context);
            loader.b = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            loader.c = new String[]{"_id", "bucket_id", "bucket_display_name", "_data"};
            loader.f = "bucket_display_name ASC,_id DESC";
            filterImages(loader, noPNG);

            loader.registerListener(0, new k1.c_2.c_3<Cursor>() {
                public void onLoadComplete(k1.c_2<Cursor> loader, Cursor cursor) {
                    try {
                        // The loader is stopped and the listener unregistered before the cursor is
                        // read, so this listener handles this one result only.
                        loader.stopLoading();
                        loader.unregisterListener(this);
                        if (cursor == null) {
                            bloadingAlbum = false;
                            return;
                        }
                        int indexBucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int indexBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                        // If either column is missing, the receiver still gets finishGotAlbum with
                        // no albums and the cache is left unchanged.
                        if (indexBucketName < 0 || indexBucketId < 0) {
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                            loader.reset();
                            bloadingAlbum = false;
                            if (isReceiverExist()) {
                                receiver.get().finishGotAlbum(getRootAlbum());
                            }
                            return;
                        }

                        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
                        if (cursor.moveToFirst()) {
                            do {
                                // Three rows in bucket 7 and one in bucket 9 yield two albums,
                                // with counts 3 and 1. The first row of a bucket creates the album
                                // and fixes its path; later rows only raise the count.
                                String bucketid = String.valueOf(cursor.getInt(indexBucketId));
                                String id = String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));

                                Album foundAlbum = albums.get(bucketid);
                                if (foundAlbum == null) {
                                    Album album = new Album();
                                    album.from = Source.Local;
                                    album.id = bucketid; //--enumPhotosDirectly.. bucket_id = ?
                                    album.name = cursor.getString(indexBucketName);
                                    album.count = 1;
                                    album.path = getAlbumUri(id);
                                    albums.put(bucketid, album);
                                    if (isReceiverExist()) {
                                        // The album is sent as soon as it is created, with a count
                                        // of 1; its count keeps growing on the same object until
                                        // the scan ends and finishGotAlbum is sent.
                                        receiver.get().gotAlbum(album);
                                    }
                                } else {
                                    foundAlbum.count++;
                                }

                            } while (cursor.moveToNext());
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }

                        loader.reset();

                        if (isReceiverExist()) {
                            receiver.get().finishGotAlbum(getRootAlbum());
                        }
                        // The cache is replaced only after a full scan; an exception leaves the
                        // previous map in place.
                        cachedAlbums = albums;
                        bloadingAlbum = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        bloadingAlbum = false;
                    } finally {
                        // Closes the cursor on the exception path too; on the normal paths it was
                        // already closed, so this does nothing.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            });

            loader.startLoading();
        } catch (Exception ex) {
            bloadingAlbum = false;
            ex.printStackTrace();
        }
    }

    @Override
    public boolean enumAlbumsWithoutNotification() {
        try {
            if (!PermissionChecker.getInstance().hasPermissions(PreMadeManager.getInstance().context, SelectPhotoFragment.PHOTO_PERMISSION))
                return false;

            b_2 loader = new b_2(PreMadeManager.getInstance().context);
            loader.b = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            loader.c = new String[]{"_id", "bucket_id", "bucket_display_name", "_data"};
            loader.f = "bucket_display_name ASC,_id DESC";
            filterImages(loader, noPNG);

            loader.registerListener(0, new k1.c_2.c_3<Cursor>() {
                public void onLoadComplete(k1.c_2<Cursor> loader, Cursor cursor) {
                    try {
                        loader.stopLoading();
                        loader.unregisterListener(this);
                        if (cursor == null) return;
                        int indexBucketName = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int indexBucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int indexData = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

                        // Unlike enumAlbumsDirectly, it also needs the _data column; if any column
                        // is missing, it returns without touching the cache.
                        if (indexBucketName < 0 || indexBucketId < 0 || indexData < 0) {
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                            loader.reset();
                            return;
                        }

                        LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
                        if (cursor.moveToFirst()) {
                            do {
                                String bucketid = String.valueOf(cursor.getInt(indexBucketId));
                                String id = String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));

                                Album foundAlbum = albums.get(bucketid);
                                if (foundAlbum == null) {
                                    Album album = new Album();
                                    album.from = Source.Local;
                                    album.id = bucketid; //--enumPhotosDirectly.. bucket_id = ?
                                    album.name = cursor.getString(indexBucketName);
                                    album.count = 1;
                                    album.path = getAlbumUri(id);
                                    albums.put(bucketid, album);
                                } else {
                                    foundAlbum.count++;
                                }
                            } while (cursor.moveToNext());
                        }
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                        loader.reset();
                        cachedAlbums = albums;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            });

            loader.startLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean enumPhotos(Album album, boolean refresh) {

        if (!PermissionChecker.getInstance().hasPermissions(PreMadeManager.getInstance().context, SelectPhotoFragment.PHOTO_PERMISSION))
            return false;

        // For the root album the albums are listed instead, and false is returned.
        if (isRootAlbum(album)) {
            enumAlbums();
            return false;
        }
        // A cache hit needs refresh to be false and a non-null map for this album id; distinct
        // drops repeated Photo objects by equals before gotCachePhotos is called.
        if (!refresh && cachedPhotos != null && cachedPhotos.containsKey(album.id) && cachedPhotos.get(album.id) != null) {
            AppLogger.d(TAG, "LocalGalleryProvider:enumPhotos: loading from cache start");
            List<Photo> photos = cachedPhotos.get(album.id).values().stream().distinct().collect(Collectors.toList());
            if (isReceiverExist()) {
                receiver.get().gotCachePhotos(album, album.from, photos);
            }
            AppLogger.d(TAG, "LocalGalleryProvider:enumPhotos:loading from cache complete");
            if (isReceiverExist()) {
                // On the cache path _hasPhotos is set to false before finishGotAlbum, and only
                // when the receiver check passes.
                album._hasPhotos = false;
                receiver.get().finishGotAlbum(album);
            }
            // True only when served from the cache; false means a load was started or was already
            // running.
            return true;
        }
        enumPhotosDirectly(album);
        return false;
    }

    public void enumPhotosDirectly(Album album) {
        try {
            if (!PermissionChecker.getInstance().hasPermissions(PreMadeManager.getInstance().context, SelectPhotoFragment.PHOTO_PERMISSION))
                return;

            // A null or false flag means the album is not loading; doFinally in fireGetPhotoTask
            // resets it to false.
            if (loadingMap.get(album.id) != null && loadingMap.get(album.id)) return;
            loadingMap.put(album.id, true);
            b_2 loader = new b_2(PreMadeManager.getInstance().context);
            loader.b = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            String[] albumColumn;

            // below API 29 the projection carries an extra "0=0" column
            if (Build.VERSION.SDK_INT >= 29) {
                albumColumn = new String[]{"_id", "_display_name", "date_modified", "_data", "datetaken", "width", "height",
                        "date_added", "orientation", "_size", "mime_type"};
            } else {
                albumColumn = new String[]{"_id", "_display_name", "date_modified", "_data", "datetaken", "width", "height",
                        "date_added", "orientation", "_size", "mime_type", "0=0"};
            }
            loader.c = albumColumn;
            // The first ? is bound to album.id, the bucket id from the album scan; the MIME types
            // match those in filterImages.
            if (noPNG) {
                loader.d = "bucket_id = ? AND (mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? )";
                loader.e = new String[]{album.id, "image/jpeg", "image/jpg", "image/heic", "image/heif", "image/webp"};
            } else {
                loader.d = "bucket_id = ? AND (mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? OR mime_type = ? )";
                loader.e = new String[]{album.id, "image/jpeg", "image/jpg", "image/png", "image/heic", "image/heif",
                        "image/webp"};
            }
            loader.f = "date_added DESC";
            // The listener passes the resulting cursor and this loader to fireGetPhotoTask, which
            // then owns closing the cursor.
            loader.registerListener(1, new MyLoadCompleteListener(album));

            loader.startLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the album's rows in batches of 50 from the io scheduler to the main thread, notifying
     * the receiver once per batch. doFinally runs after completion or error. It clears the loading
     * flag, stores the photos unless the load failed, closes the cursor, resets the loader and
     * reports the album finished.
     */
    private void fireGetPhotoTask(LoadCompleteParameter para) {
        // Without a parameter, nothing is loaded and no loading flag is changed.
        if(para == null) {
            return;
        }
        LinkedHashMap<String, Photo> photos = new LinkedHashMap<>();
        // A one-element array lets onError set the flag from inside the anonymous class; if it is
        // set, doFinally does not store the album's photos.
        final boolean[] failed = new boolean[1];
        l_2.<Photo>create(emitter -> loadPhotos(para, emitter))
                .buffer(50)
                .subscribeOn(xo.a_2.io())
                .observeOn(a_2.mainThread())
                .doFinally(()->{
                    loadingMap.put(para.album.id, false);
                    if (!failed[0])
                        cachedPhotos.put(para.album.id,photos); //--copy all photos to the main cache
                    try {
                        if (para.mData != null && !para.mData.isClosed()) {
                            para.mData.close();
                        }
                        para.mLoader.reset();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    // _hasPhotos becomes true once any photo has arrived, even if the load later
                    // failed.
                    if (!photos.isEmpty())
                        para.album._hasPhotos = true;

                    if (isReceiverExist()) {
                        receiver.get().finishGotAlbum(para.album);
                    }
                })
                .subscribe(new s_2<List<Photo>>() {
                    @Override
                    public void onSubscribe(zn.b_2 d) {
                        cachedPhotos = new HashMap<>();
                    }

                    @Override
                    public void onNext(List<Photo> list) {
                        for (Photo p : list) {
                            // p.id is the content URI set in loadPhotos, so a repeated id
                            // overwrites the entry while keeping its first position in the
                            // LinkedHashMap.
                            photos.put(p.id, p);
                        }
                        notifyUpdate(para.album, list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        failed[0] = true;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends one gotPhoto per photo in batch order; the receiver is checked once per batch.
     */
    private void notifyUpdate(Album album, List<Photo> list) {
        if (isReceiverExist()) {
            for (Photo photo : list) {
                receiver.get().gotPhoto(album, photo);
            }
        }
    }

    /**
     * Equality and hash use only uri and modifiedTime, so the same URI with a new modified time is
     * a different key.
     */
    public static class FPMediaStoreObjectKey extends ph.b_2 {
        private String uri;
        private long modifiedTime;
        public FPMediaStoreObjectKey(String _uri, long _modifiedTime) {
            uri = _uri;
            modifiedTime = _modifiedTime;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FPMediaStoreObjectKey that = (FPMediaStoreObjectKey) o;
            return modifiedTime == that.modifiedTime &&
                    Objects.equals(uri, that.uri);
        }

        @Override
        public int hashCode() {
            return Objects.hash(uri, modifiedTime);
        }
    }

    /**
     * Carries the loader, the cursor and the album of one photo load from the listener to
     * fireGetPhotoTask; the private constructor means only the provider creates it.
     */
    public class LoadCompleteParameter {
        public k1.c_2<Cursor> mLoader;
        public Cursor mData;
        public Album album;

        private LoadCompleteParameter() {}
    }

    private void loadPhotos(LoadCompleteParameter parameter, n_2<Photo> emitter) {
        Cursor data = parameter.mData;

        // getColumnIndex gives -1 for an absent column; size, date_taken, date_added and
        // date_modified are checked against -1 before use.
        int indexImageId = data.getColumnIndex(MediaStore.Images.Media._ID);
        int indexNameId = data.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
        int indexTakenTime = data.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        int indexLastModified = data.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        int indexDateTaken = data.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int indexOrientation = data.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        int indexSize = data.getColumnIndex(MediaStore.Images.Media.SIZE);
        int indexWidth = data.getColumnIndex(MediaStore.Images.Media.WIDTH);
        int indexHeight = data.getColumnIndex(MediaStore.Images.Media.HEIGHT);
        int indexMimeType = data.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

        try {
            if (data.moveToFirst()) {
                do {
                    Photo photo = new Photo();
                    // Each row has its own try, so a failing row is logged and skipped and the
                    // loop moves on.
                    try {
                        photo.from = Source.Local;
                        photo.id = String.valueOf(data.getInt(indexImageId));
                        photo.name = data.getString(indexNameId);

                        // MIME type, and whether the photo is a PNG
                        String mimeType = data.getString(indexMimeType);
                        // A null or empty MIME type leaves isPNG and mimeType at their Photo
                        // defaults.
                        if(!TextUtils.isEmpty(mimeType)) {
                            photo.isPNG = "image/png".equalsIgnoreCase(mimeType);
                            photo.mimeType = mimeType;
                        }
                        photo.path = getPhotoUri(photo.id);
                        // From here on, the photo id is its content URI, which is the key used by
                        // the photo cache.
                        photo.id = photo.path;

                        if (indexSize != -1) {
                            photo.size = String.valueOf(data.getInt(indexSize));
                        }


                        // Raw seconds first; the block below overwrites this with milliseconds.
                        photo.latestmodifieditemstamp = data.getLong(indexLastModified);

                        photo.orientation = data.getInt(indexOrientation);
                        if (indexDateTaken != -1) {
                            photo.takenTime = data.getLong(indexDateTaken);
                        }

                        if (indexTakenTime != -1) {
                            // date_added is in seconds, so 5 becomes 5000 ms; takenTime is stored
                            // without scaling.
                            photo.timestamp = data.getLong(indexTakenTime) * 1000;
                        }

                        if (indexLastModified != -1) {
                            photo.latestmodifieditemstamp = (data.getLong(indexLastModified) * 1000);
                            photo.lastmodified = (data.getLong(indexLastModified) * 1000);
                        }

                        if (!data.isNull(indexWidth) && !data.isNull(indexHeight)) {
                            // The MediaStore orientation is in degrees; at 90 or 270 a 4000 by
                            // 3000 row is stored as 3000 wide and 4000 high.
                            if (photo.orientation == 90 || photo.orientation == 270) {
                                photo.widthInMediaStore = data.getInt(indexHeight);
                                photo.heightInMediaStore = data.getInt(indexWidth);
                            } else {
                                photo.widthInMediaStore = data.getInt(indexWidth);
                                photo.heightInMediaStore = data.getInt(indexHeight);
                            }
                        }

                        // fall back to the MediaStore size when EXIF gives none
                        Rect _rect = getRectExif(photo);
                        // Used only when EXIF gave no rect or an empty one; a non-empty EXIF rect
                        // keeps the width and height set by getRectExif.
                        if ((_rect == null || _rect.isEmpty()) && !data.isNull(indexWidth) && !data.isNull(indexHeight)) {

                            if (photo.orientation == 90 || photo.orientation == 270) {
                                photo.width = data.getInt(indexHeight);
                                photo.height = data.getInt(indexWidth);

                            } else {
                                photo.width = data.getInt(indexWidth);
                                photo.height = data.getInt(indexHeight);
                            }
                        }

                        // With isSupportSquarePhoto false, a 1000 by 1000 photo is never emitted
                        // and never cached; a photo with width and height both 0 is not square, so
                        // it is emitted.
                        if (isSupportSquarePhoto || !isAlmostSquareBitmap(photo.width, photo.height)){
                            ((b0_2.a_2) emitter).c(photo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } while (data.moveToNext() && !((b0_2.a_2) emitter).isDisposed());
            }
            ((b0_2.a_2) emitter).a();
        } catch (Exception ex) {
            ex.printStackTrace();
            ((b0_2.a_2) emitter).b(ex);
        }
    }

    /**
     * A static variant for a cursor and column indexes supplied by the caller: timestamp comes
     * from indexTakenTime unscaled, else from date_added times 1000; it does not set mimeType or
     * the orientation field and applies no square filter.
     */
    public static void setPhoto(Cursor data, int indexImageId, int indexNameId, int indexPathId,
                                int indexdateAdded, int indexLastModified, int indexTakenTime, int indexSize, int indexWidth, int indexHeight, int indexOrientation, Photo photo) {
        photo.from = Source.Local;
        photo.id = String.valueOf(data.getInt(indexImageId));
        photo.name = data.getString(indexNameId);
        photo.path = getPhotoUri(photo.id);
        photo.id = photo.path;

        if (indexSize != -1) {
            photo.size = String.valueOf(data.getInt(indexSize));
        }
        if (indexTakenTime != -1) {
            photo.timestamp = data.getLong(indexTakenTime);
        } else if(indexdateAdded != -1) { //if not found
            photo.timestamp = data.getLong(indexdateAdded) * 1000;
        }

        if (indexLastModified != -1) {
            photo.lastmodified = (data.getLong(indexLastModified) * 1000);
        }

        if (!data.isNull(indexWidth) && !data.isNull(indexHeight)) {
            // This swap reads photo.orientation as already set on the object, while the fallback
            // below reads the orientation from the cursor.
            if (photo.orientation == 90 || photo.orientation == 270) {
                photo.widthInMediaStore = data.getInt(indexHeight);
                photo.heightInMediaStore = data.getInt(indexWidth);
            } else {
                photo.widthInMediaStore = data.getInt(indexWidth);
                photo.heightInMediaStore = data.getInt(indexHeight);
            }
        }

        // fall back to the MediaStore size when EXIF gives none
        Rect _rect = getRectExif(photo);
        if ((_rect == null || _rect.isEmpty()) && !data.isNull(indexWidth) && !data.isNull(indexHeight)) {
            int orient = data.getInt(indexOrientation);
            if (orient == 90 || orient == 270) {
                photo.width = data.getInt(indexHeight);
                photo.height = data.getInt(indexWidth);
            } else {
                photo.width = data.getInt(indexWidth);
                photo.height = data.getInt(indexHeight);
            }
        }
    }

    @Override
    public void clearCache(Album album) {
        try {
            if (cachedPhotos != null)
                cachedPhotos.clear();
            if (cachedAlbums != null)
                cachedAlbums.clear();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLoginURL() {
        return null;
    }

    @Override
    public void pageFinished(String url) {

    }

    /**
     * A raw-typed listener for photo loads: stopLoading and unregisterListener are passed to
     * AppInfo.getApplication().post, while the cursor is wrapped and handed to fireGetPhotoTask
     * right away in the same call.
     */
    public class MyLoadCompleteListener implements k1.c_2.c_3 {
        public Album mAlbum;

        public MyLoadCompleteListener(Album album) {
            mAlbum = album;
        }

        @Override
        public void onLoadComplete(k1.c_2 loader, Object data) {

            AppInfo.getApplication().post(()->{
                try {
                    loader.stopLoading();
                    loader.unregisterListener(this);

                } catch (Exception ex) {
                    AppLogger.e("qazxsw", "cursor complete", ex);
                }
            });
            LoadCompleteParameter para = new LoadCompleteParameter();
            // The cast assumes the loader delivers a Cursor; fireGetPhotoTask closes it and resets
            // the loader in doFinally.
            para.mData = (Cursor) data;
            para.mLoader = loader;
            para.album = mAlbum;
            fireGetPhotoTask(para);
        }
    }
}
