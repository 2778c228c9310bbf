package com.alnoro.jallator.start;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.zalrolix.fpie.R;
import androidx.recyclerview.widget.RecyclerView;
import com.zalrolix.gallerylib.widget.PhotoItemView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's media store (MediaStore.Images), which Robolectric doesn't have: the camera photos that a test takes, each a
 * JPEG file in the app's files, with their rows in a table of MediaStore's columns that answers the gallery's queries (its
 * selection, order and limit) and opens each photo's file; its thumbnails table is empty (no thumbnails made). A picture
 * that the program saves (MediaStore.Images.Media.insertImage) gets its row and its file in the app's files, Pictures/.
 */
public class DevicePhotos extends ContentProvider {

    private SQLiteDatabase images;

    /** Puts the media store into this process, with the photo permission granted, and takes the photos (IMG_1.jpg ...). */
    public static List<Uri> takeCameraPhotos(int count) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtil.PHOTO_PERMISSION);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        DevicePhotos store = Robolectric.buildContentProvider(DevicePhotos.class).create(info).get();
        List<Uri> photos = new ArrayList<>();
        for (int i = 1; i <= count; i++) photos.add(store.takePhoto("IMG_" + i + ".jpg", 1700000000L + i));
        return photos;
    }

    /** The picker's gallery lists the device's photos in its library album (those that the test took): a tap on the first. */
    public static void tapTheFirstInTheLibrary(Activity picker, List<Uri> onDevice) throws InterruptedException {
        ((View) openTheLibrary(picker, onDevice).get(0).getParent()).performClick();
    }

    /** The picker's library album, opened from the gallery's albums: the cells of the photos that the test took. */
    public static List<PhotoItemView> openTheLibrary(Activity picker, List<Uri> onDevice) throws InterruptedException {
        View screen = picker.getWindow().getDecorView();
        String library = picker.getString(R.string.g_album_library);
        JobTest.waitUntil(() -> JobTest.texts(screen).contains(library));
        Supplier<List<TextView>> albums = () -> JobTest.shownViews(screen, TextView.class).stream()
                .filter(album -> library.contentEquals(album.getText())).collect(Collectors.toList());
        untilPlacedInTheirList(albums);
        for (TextView album : albums.get()) ((View) album.getParent()).performClick();
        JobTest.waitUntil(() -> JobTest.shownViews(screen, PhotoItemView.class).size() == onDevice.size());
        untilPlacedInTheirList(() -> JobTest.shownViews(screen, PhotoItemView.class));
        List<PhotoItemView> photos = JobTest.shownViews(screen, PhotoItemView.class);
        if (photos.size() != onDevice.size()) throw new AssertionError("the library shows " + photos.size() + " photos");
        return photos;
    }

    /**
     * Runs the picker's frames until each of the views has its place in its list's adapter (at most 20 s): a list's cell
     * (BaseQuickAdapter) drops a tap while a change of the list's data, which a load that ends on a background thread
     * brings, has taken its place away, until a frame lays the change out, as one does before a user can tap.
     */
    private static <V extends View> void untilPlacedInTheirList(Supplier<List<V>> views) throws InterruptedException {
        for (int i = 0; i < 2000 && !views.get().stream().allMatch(DevicePhotos::placedInItsList); i++) {
            JobTest.runFrames(ShadowChoreographer.getFrameDelay());
            Thread.sleep(10);
        }
    }

    /** Whether the view, in a list (RecyclerView), lies in a cell that has its place in the list's adapter. */
    private static boolean placedInItsList(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof RecyclerView) {
                RecyclerView.ViewHolder cell = ((RecyclerView) parent).findContainingViewHolder(view);
                return cell != null && cell.getBindingAdapterPosition() != RecyclerView.NO_POSITION;
            }
        }
        return true;
    }

    @Override
    public boolean onCreate() {
        images = SQLiteDatabase.create(null);
        images.execSQL("create table images (_id integer primary key, bucket_id integer, bucket_display_name text, date_modified integer,"
                + " date_added integer, datetaken integer, orientation integer, mime_type text, _size integer, width integer,"
                + " height integer, _display_name text, _data text, relative_path text, is_favorite integer, is_pending integer)");
        // MediaStore.Images.Thumbnails, which Glide asks first for a small picture: the camera has made none
        images.execSQL("create table thumbnails (_id integer primary key, image_id integer, kind integer, _data text, width integer,"
                + " height integer)");
        return true;
    }

    /** A camera photo of 800 x 600 taken at the given time (in seconds). */
    private Uri takePhoto(String name, long time) throws IOException {
        File file = new File(getContext().getFilesDir(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues row = new ContentValues();
        row.put("bucket_id", 1);
        row.put("bucket_display_name", "Camera");
        row.put("date_modified", time);
        row.put("date_added", time);
        row.put("datetaken", time * 1000);
        row.put("orientation", 0);
        row.put("mime_type", "image/jpeg");
        row.put("_size", file.length());
        row.put("width", 800);
        row.put("height", 600);
        row.put("_display_name", name);
        row.put("_data", file.getAbsolutePath());
        row.put("relative_path", "DCIM/Camera/");
        row.put("is_favorite", 0);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal cancel) {
        if (args == null) args = new Bundle();
        String order = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        if (order != null && order.contains(" limit ")) {
            // below API 30 the limit comes at the end of the order
            args.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, order.substring(order.indexOf(" limit ") + 7));
            order = order.substring(0, order.indexOf(" limit "));
        }
        String selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String[] selectionArgs = args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            selection = "_id = ?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        String table = uri.getPathSegments().contains("thumbnails") ? "thumbnails" : "images";
        return images.query(table, projection, selection, selectionArgs, null, null, order,
                args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle args = new Bundle();
        args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        return query(uri, projection, args, null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override public String getType(Uri uri) { return "image/jpeg"; }

    /** A picture that the program saves: its row (pending until written), its file to be, Pictures/ and its name, in the app's files. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(getContext().getFilesDir(), "Pictures/" + values.getAsString("_display_name"));
        file.getParentFile().mkdirs();
        ContentValues row = new ContentValues(values);
        row.put("bucket_id", 2);
        row.put("bucket_display_name", "Pictures");
        row.put("_data", file.getAbsolutePath());
        row.put("relative_path", "Pictures/");
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.insert("images", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return images.delete("images", "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return images.update("images", values, "_id = ?", new String[] {uri.getLastPathSegment()});
    }
}
