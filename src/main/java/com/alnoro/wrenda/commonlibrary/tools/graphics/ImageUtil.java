/*
 * Static bitmap helpers for an Android app: color-grading a bitmap through a 3D lookup table on
 * RenderScript, encoding bitmaps to JPEG or PNG files, decoding from Base64, resources, files or
 * content URIs, reading sizes and EXIF orientation, classifying aspect shape, scaling, mirroring,
 * and compositing several bitmaps onto one canvas. The class keeps no mutable state; its only
 * shared values are two image-loader option sets built once in the static initializer. Size
 * helpers chain together: decodeBitmapSize reads the header bounds, then getOrientationFromExif,
 * via getExif, decides whether width and height swap. Most failures are logged and turned into
 * null or a fallback value instead of being thrown, so callers must check results.
 */
package com.alnoro.wrenda.commonlibrary.tools.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.res.ResourcesCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

import org.apache.commons.io.IOUtils;

public class ImageUtil {
    /**
     * Loader options for full images, cached both in memory and on disk; the instance is public
     * and shared, so any change to how it is built affects every load that uses it.
     */
    public static final FPDisplayImageOptions displayOptions;
    /**
     * Built the same way as displayOptions except that cacheOnDisk is false, so thumbnails are
     * kept only in memory.
     */
    public static final FPDisplayImageOptions thumbnailOptions;

    static {
        new LruCache<>(900);
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        // RGB_565 uses two bytes per pixel and stores no alpha channel, so images loaded with
        // either option set do not keep transparency.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        displayOptions = builder.build();

        FPDisplayImageOptions.Builder thumbnailBuilder = new FPDisplayImageOptions.Builder();
        thumbnailBuilder.imageForEmptyUrl = R.drawable.ic_empty;
        thumbnailBuilder.imageOnFail = R.drawable.ic_error;
        thumbnailBuilder.cacheInMemory = true;
        thumbnailBuilder.cacheOnDisk = false;
        thumbnailBuilder.considerExifParams = true;
        thumbnailBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        thumbnailBuilder.bitmapConfig = Bitmap.Config.RGB_565;
        thumbnailOptions = thumbnailBuilder.build();
    }

    /**
     * Runs every pixel of src through a 7x7x7 color lookup table and returns a new immutable
     * ARGB_8888 bitmap. On any exception it records the error and returns src itself, so a result
     * identical to src means filtering did not happen. cube supplies the table cells as packed
     * ints copied raw into the U8_4 allocation.
     */
    public static Bitmap applyFilter(Context context, Bitmap src, int cube[]) {
        RenderScript mRS = null;
        try {
            // create a copy of the source
            int width = src.getWidth();
            int height = src.getHeight();
            Bitmap bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if(bmOut == null)
                bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Drawing src into a fresh ARGB_8888 bitmap converts whatever config src has into the
            // four-bytes-per-pixel layout the U8_4 allocation expects.
            Canvas canvas = new Canvas(bmOut);

            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG); // 过滤位图的标记(抗锯齿)
            canvas.drawBitmap(src, 0, 0, paint);

            // The RenderScript context is created per call and destroyed in finally, whether
            // filtering succeeds or fails.
            mRS = RenderScript.create(context);
            Allocation mIn = Allocation.createFromBitmap(mRS, bmOut, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation mOut = Allocation.createTyped(mRS, mIn.getType());
            ScriptIntrinsic3DLUT mono = ScriptIntrinsic3DLUT.create(mRS, Element.U8_4(mRS));
            Type.Builder tb = new Type.Builder(mRS, Element.U8_4(mRS));
            // Each axis has 7 entries, so the table holds 7 * 7 * 7 = 343 cells, and
            // copyFromUnchecked reads that many ints from cube.
            tb.setX(7);
            tb.setY(7);
            tb.setZ(7);
            Type t3d = tb.create();
            Allocation mTable = Allocation.createTyped(mRS, t3d);

            mTable.copyFromUnchecked(cube);
            mono.setLUT(mTable);
            mono.forEach(mIn, mOut);

            // Writes the filtered pixels back over bmOut, which the canvas still targets, so the
            // alpha pass below draws onto the filtered image.
            mOut.copyTo(bmOut);

            // With DST_IN, drawing src keeps bmOut's filtered colors but multiplies their alpha by
            // src's alpha, so transparent regions of the source stay transparent after the table
            // lookup.
            if(!src.isRecycled() && src.hasAlpha()){
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(src, 0, 0, paint);
            }

            // An immutable copy in the same config is returned, not bmOut itself.
            return bmOut.copy(bmOut.getConfig(), false);
        } catch (RSIllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (mRS != null) {
                mRS.destroy();
            }
        }
        return src;
    }

    /**
     * Unweighted mean of the three channels scaled to 0..1, ignoring alpha; pure red 0xFFFF0000
     * gives (1 + 0 + 0) / 3 ≈ 0.333, the same value as pure green or pure blue.
     */
    public static float getGrey(int color) {
        final float red = Color.red(color) / 255f;
        final float green = Color.green(color) / 255f;
        final float blue = Color.blue(color) / 255f;

        return (red + green + blue) / 3f;
    }

    /**
     * Convert bitmap to jpg file
     * @param bitmap
     * @param fileName
     * @return
     */
    @Nullable
    @WorkerThread
    public static String convertBitmapToJpgFile(Bitmap bitmap, String fileName) {
        // Defaults to JPEG quality 80.
        return convertBitmapToJpgFile(bitmap, 80, fileName);
    }

    /**
     * Convert bitmap to jpg file
     * @param bitmap
     * @param fileName
     * @return
     */
    @Nullable
    @WorkerThread
    public static String convertBitmapToJpgFile(Bitmap bitmap, int quality, String fileName) {
        // The caller's fileName is echoed back on success; null is returned if creating, opening,
        // writing or flushing the file throws.
        String retPath = fileName;
        OutputStream bufOutputStream = null;
        try {
            File f = new File(fileName);
            // An existing file is deleted and recreated empty before writing, so no old content
            // survives.
            if(f.exists()) {
                f.delete();
                f.createNewFile();
            }
            // The stream is closed in finally even after a failure; an error while closing is only
            // logged and does not change the returned path.
            bufOutputStream = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufOutputStream);
            bufOutputStream.flush();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            retPath = null;
        } finally {
            if(bufOutputStream != null) {
                try {
                    bufOutputStream.close();
                } catch (IOException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        return retPath;
    }
    /**
     * Same flow as the JPEG writer but encodes PNG, a lossless format for which Android ignores
     * the quality value of 80.
     */
    public static String convertBitmapToPNGFile(Bitmap bitmap, String fileName) {
        String retPath = fileName;
        OutputStream bufOutputStream = null;
        try {
            File f = new File(fileName);
            if(f.exists()) {
                f.delete();
                f.createNewFile();
            }
            bufOutputStream = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, bufOutputStream);
            bufOutputStream.flush();
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            retPath = null;
        } finally {
            if(bufOutputStream != null) {
                try {
                    bufOutputStream.close();
                } catch (IOException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        return retPath;
    }
    /**
     * Returns null when the text is not valid Base64 (decode throws) or the bytes are not a
     * decodable image (decodeByteArray returns null); an out-of-memory error is caught as well.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch(OutOfMemoryError|Exception e) {
            LoggerUtil.logException("exception:", e);
            bitmap = null;
        }
        return bitmap;
    }
    /**
     * Reads only the image header, without allocating pixels, and returns the displayed size with
     * EXIF rotation applied; an empty path or a content path that does not exist returns null.
     */
    public static SizeF decodeBitmapSize(String filePath,Context context) {
        SizeF size = null;
        if(TextUtils.isEmpty(filePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Content paths are opened through the content resolver; if that throws IOException it is
        // logged and the bounds keep their default values.
        if(FileUtil.isContentPath(filePath) ){
            if(!FileUtil.exists(filePath)) {
                return null;
            }
            Uri uri = FileUtil.convertContentPathToUri(filePath);
            try (InputStream input = context.getContentResolver().openInputStream( uri )) {
                BitmapFactory.decodeStream( input, null, options );
            } catch (IOException e) {
                LoggerUtil.logException("exception:", e);
            }
        } else {
            // File paths are first turned into FileUtil's URI form, and that converted string is
            // also what the EXIF lookup below receives.
            if(FileUtil.isFilePath(filePath) ) {
                filePath = FileUtil.convertFilePathToUri(filePath);
            }
            BitmapFactory.decodeFile(filePath, options);
        }

        // When the header cannot be decoded these are not a real size (BitmapFactory reports -1 on
        // a decode error), yet a SizeF is still returned.
        int width = options.outWidth;
        int height = options.outHeight;

        int orientation = getOrientationFromExif(filePath);
        // EXIF orientations 6 and 8 are 90-degree rotations, so a stored 4000x3000 image with
        // orientation 6 reports 3000x4000.
        if(orientation == 6 || orientation == 8) {
            // 图片旋转了，需要宽度和高度互换
            width = options.outHeight;
            height = options.outWidth;
        }
        size = new SizeF(width, height);

        return size;
    }

    /**
     * Returns null for a null context, for a resource id that cannot be found (getDrawable throws)
     * or when out of memory; passing a null theme means theme attributes are not resolved.
     */
    public static Drawable decodeResourceImage(Context context,
                                               int resid) {
        if (context == null) {
            Log.e("Utils", "setImageResource--->context==null");
            return null;
        }

        Drawable drawable = null;
        Resources resources = context.getResources();
        try {
            drawable = ResourcesCompat.getDrawable(resources, resid, null);
        } catch(OutOfMemoryError | Exception e) {
            drawable = null;
            LoggerUtil.logException("exception:", e);
        }
        return drawable;
    }

    /**
     * Passing increaseSampleSize as true makes the first attempt keep the caller's sample size.
     */
    public static Bitmap decodeSafeImage(Resources res, int resId,
                                         BitmapFactory.Options options, boolean enableInSampleSize) {
        return decodeSafeImage(res, resId, options, enableInSampleSize, true);
    }

    /**
     * Decodes a resource and retries on failure with ever coarser sampling. The first call keeps
     * options.inSampleSize at least 1; each retry passes enableInSampleSize true and
     * increaseSampleSize false, which doubles it: 1, 2, 4, up to 1024. options is mutated in
     * place, so the caller sees the final sample size afterwards.
     */
    public static Bitmap decodeSafeImage(Resources res, int resId,
                                         BitmapFactory.Options options, boolean enableInSampleSize, boolean increaseSampleSize) {
        Bitmap b = null;
        try {
            options.inSampleSize = Math.max(1, options.inSampleSize)
                    * (increaseSampleSize ? 1 : (enableInSampleSize ? 2 : 1));
            // Retries stop here once doubling reaches exactly 1024, ten doublings from a start of
            // 1, and a 1x1 RGB_565 placeholder is returned instead of decoding.
            if (enableInSampleSize && options.inSampleSize == 1024) {
                b = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            } else {
                b = BitmapFactory.decodeResource(res, resId, options);
            }
        } catch(OutOfMemoryError|Exception e) {
            LoggerUtil.logException("exception", e);
            if (enableInSampleSize) {
                b = decodeSafeImage(res, resId, options, true, false);
            } else {
                b = null;
            }
        }
        // A null result from either branch, including after a caught error with sampling disabled,
        // still leads to a sampled retry.
        if (b == null) {
            b = decodeSafeImage(res, resId, options, true, false);
        }
        return b;
    }
    /**
     * Renders a view into a new ARGB_8888 bitmap. An unmeasured view, or one without layout
     * params, is measured and laid out at width x height; otherwise the layout-params size is used
     * and the view is laid out again at its current bounds. bgColor -2 skips the background fill,
     * leaving transparent pixels behind the view.
     */
    public static Bitmap getCachedBmpOfView(View v, int width, int height, int bgColor) {
        if (v == null) {
            Log.e("Utils", "getCachedBmpOfView--->v==null!");
            return null;
        }
        Bitmap cachedBmp;
        if (v.getMeasuredHeight() <= 0 || v.getLayoutParams() == null) {
            // width and height are passed directly as measure specs, so a plain size with no mode
            // bits set reads as unspecified mode.
            v.measure(width, height);
            cachedBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(cachedBmp);
            v.layout(0, 0, width, height);
            if (bgColor != -2) {
                c.drawColor(bgColor);
            }
            v.draw(c);
        } else {
            cachedBmp = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(cachedBmp);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            if (bgColor != -2) {
                c.drawColor(bgColor);
            }
            v.draw(c);
        }
        return cachedBmp;
    }
    /**
     * true selects the memory-only thumbnail options, false the disk-cached display options.
     */
    public static FPDisplayImageOptions getThumbnailDisplayOptions(boolean isThumb) {
        if (isThumb)
            return thumbnailOptions;
        else
            return displayOptions;
    }
    /**
     * Sets the specified resource to ImageView.
     */
    public static void setImageResource(Context context, ImageView imageView,
                                        int resid) {
        if (context == null) {
            Log.e("Utils", "setImageResource--->context==null");
            return;
        }
        if (imageView == null) {
            Log.e("Utils", "setImageResource--->imageView==null");
            return;
        }
        // A failed decode yields null, which clears the image view.
        Drawable drawable = decodeResourceImage(context, resid);
        imageView.setImageDrawable(drawable);
    }
    /**
     * Returns the EXIF Orientation tag, 1 (normal) when the tag is absent, or -1 when EXIF cannot
     * be read at all.
     */
    public static int getOrientationFromExif(String imagePath) {
        ExifInterface exif = getExif(imagePath);
        if (exif != null){
            int orientation = exif.getAttributeInt("Orientation", 1);
            return orientation;
        }
        return -1;
    }
    @Nullable
    public static ExifInterface getExif(String path) {
        // Plain file paths are converted so Uri.parse yields an openable URI; the application's
        // content resolver is used, so no caller context is needed, and any failure, such as a
        // missing file, returns null.
        path = FileUtil.isFilePath(path) ? FileUtil.convertFilePathToUri(path) : path;
        try {
            try (InputStream inputStream = AppInfo.getApplication().getContentResolver().openInputStream(Uri.parse(path))) {
                return new ExifInterface(inputStream);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }
    /**
     * Looks up the MediaStore DATA column of the first row. A null cursor or any exception, such
     * as an empty cursor or a missing column, falls back to the URI string, so the result is not
     * always a file path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            if(cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                cursor.moveToFirst();

                return cursor.getString(column_index);
            } else {
                return contentUri.toString();
            }
        } catch (Exception e) {
            return contentUri.toString();
        } finally {
            // The cursor is closed on every path, including the early returns.
            if(cursor != null)
                cursor.close();
        }
    }

    public enum Shape {LANDSCAPE, PORTRAIT, SQUARE}
    /**
     * Strict comparison with no tolerance: 1000x1001 is PORTRAIT.
     */
    public static Shape getImageAbsoluteShape(double width, double height) {
        if (width == height) {
            return Shape.SQUARE;
        } else if(width > height) {
            return Shape.LANDSCAPE;
        } else {
            return Shape.PORTRAIT;
        }
    }
    /**
     * Ratios from 0.9 to 1.1 count as SQUARE: 1000x1050 gives 0.952 and is SQUARE, while 1000x1200
     * gives 0.833 and is PORTRAIT. With height 0 the ratio is skipped, so any positive width is
     * LANDSCAPE and 0x0 is PORTRAIT.
     */
    public static Shape getImageShape(double width, double height) {
        if (height != 0) {
            double ratio = width / height;
            if (ratio >= 0.9f && ratio <= 1.1f) {
                return Shape.SQUARE;
            }
        }
        if(width > height) {
            return Shape.LANDSCAPE;
        } else {
            return Shape.PORTRAIT;
        }
    }

    /**
     * Integer form of getImageShape with the same tolerance.
     */
    public static Shape getRectShape(int width, int height) {
        return getImageShape(width, height);
    }

    /**
     * Scales each axis on its own, so aspect ratio is not kept: 200x100 scaled to 100x100 uses
     * factors 0.5 and 1.0; the last argument turns on bilinear filtering.
     */
    public static Bitmap scaleTo(final Bitmap raw, Size newSize) {
        float scaleFactorX = newSize.getWidth() / (float)raw.getWidth();
        float scaleFactorY = newSize.getHeight() / (float)raw.getHeight();
        // calc the scale locally
        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactorX, scaleFactorY);
        // scale the original source
        return Bitmap.createBitmap(raw, 0,0,raw.getWidth(), raw.getHeight(), matrix, true);
    }

    /**
     * Returns packed ARGB ints in row-major order with stride equal to width, so pixel (x, y) sits
     * at index y * width + x.
     */
    public static int[] getPixelsFromBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * Case-sensitive suffix test: "a.GIF" is false, while any text ending in "gif", even without a
     * dot, is true; null or empty gives false.
     */
    public static boolean isGif(@Nullable String path) {
        if ( !TextUtils.isEmpty(path) )
            return path.endsWith("gif");
        return false;
    }

    /**
     * Same rule as isGif, applied to the "webp" suffix.
     */
    public static boolean isWebp(@Nullable String path) {
        if ( !TextUtils.isEmpty(path) )
            return path.endsWith("webp");
        return false;
    }
    /**
     * Content URIs are first resolved through getRealPathFromUri; file paths are then judged by
     * header MIME type, and anything else by isPNGUrl, then by the text after the last dot
     * ignoring case. Any exception gives false.
     */
    public static boolean isPNG(@Nullable String path) {
        try {
            if ( TextUtils.isEmpty(path) )
                return false;
            if (path.startsWith("content://")) {
                path = getRealPathFromUri(AppInfo.getApplication(), Uri.parse(path));
            }
            if(FileUtil.isFilePath(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Only the header is decoded, so a PNG saved under a .jpg name is still detected.
                BitmapFactory.decodeFile(FileUtil.convertFilePathToUri(path), options);
                return TextUtils.equals(options.outMimeType, "image/png");
            } else {
                if (isPNGUrl(path)){
                    return true ;
                }
                // 根据后缀辨别
                String[] strs = path.split("\\.");
                if (strs.length > 0) {
                    return strs[strs.length - 1].equalsIgnoreCase("png");
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return false;
    }
    /**
     * Case-sensitive: needs an "http" prefix, which https also matches, and a literal ".png"
     * ending, so a URL with a query string after .png does not match.
     */
    public static boolean isPNGUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)){
            return false ;
        }
        return url.startsWith("http")&&url.endsWith(".png");
    }

    /**
     * Saves a Bitmap to storage
     */
    @Nullable
    public static File saveBitmapToStorage(Bitmap image, File f) {
        // Writes only when the file does not exist yet; an existing file is returned untouched,
        // without being overwritten. New files get JPEG at quality 100, and null is returned if
        // creating or writing fails.
        if(!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e) {
                LoggerUtil.logException("exception:", e);
                return null;
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                return f;
            } catch (Exception ee) {
                LoggerUtil.logException("exception:", ee);
                // On failure the stream is closed quietly, and the file created above is not
                // deleted.
                IOUtils.closeQuietly(fos);
                return null;
            }
        }
        return f;
    }

    /**
     * Saves a Bitmap to storage
     */
    @Nullable
    public static File saveBitmapToStorageOverride(Bitmap image, File f) {
        // Unlike saveBitmapToStorage, an existing file is deleted and written again, since
        // FileOutputStream recreates it; any failure returns null.
        if(!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e) {
                LoggerUtil.logException("exception:", e);
                return null;
            }
        }else{
            f.delete();
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return f;
        } catch (Exception ee) {
            LoggerUtil.logException("exception:", ee);
            IOUtils.closeQuietly(fos);
        }
        return null;
    }

    /**
     * Mirrors horizontally: scaling y by -1 then rotating by -180 degrees maps (x, y) to (-x, y),
     * and createBitmap shifts the result back into a bitmap of the same width and height. Null
     * input or any exception returns null.
     */
    public static Bitmap getBitmapFlipper(Bitmap srcBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        Bitmap returnBm = null;
        try {
            int bitmapWidth = srcBitmap.getWidth();
            int bitmapHeight = srcBitmap.getHeight();
            Matrix mMatrix = new Matrix();
            mMatrix.postScale(1, -1);   //镜像垂直翻转
            mMatrix.postRotate(-180);   //旋转-180度
            int mWidth = bitmapWidth;
            int mHeight = bitmapHeight;
            returnBm = Bitmap.createBitmap(srcBitmap, 0, 0, mWidth, mHeight, mMatrix, true);

            Canvas canvas = new Canvas(returnBm);

            canvas.drawBitmap(returnBm,
                    new Rect(0, 0, returnBm.getWidth(), returnBm.getHeight()),
                    new Rect(0, 0, returnBm.getWidth(), returnBm.getHeight()),
                    null);

        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
        return returnBm;
    }
    /**
     * 合成图片
     * @param bitmaps 图片列表
     * @param offsets 每张图片偏移
     * @param canvasSize 画布大小
     * @return
     */
    public static Bitmap mergeBitmaps(@Nullable Bitmap bitmaps[], Rect offsets[], Size canvasSize) {
        // Null or empty input returns null before offsets is looked at.
        if( null == bitmaps || bitmaps.length == 0 ) {
            return null;
        }

        // bitmaps数量需要与offset数量一致。一一对应
        if( bitmaps.length != offsets.length ) {
            // Unlike most helpers here, a length mismatch is thrown rather than turned into null.
            throw new InvalidParameterException("bitmaps and offset's length should be equal. bitmaps's length is " + bitmaps.length +
                    ", offset's length is " + offsets.length);
        }

        // The canvas size does not depend on the inputs: parts drawn outside it are clipped, and
        // areas no bitmap covers stay white.
        Bitmap finalBitmap = Bitmap.createBitmap(canvasSize.getWidth(), canvasSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheBitmapCanvas = new Canvas(finalBitmap);
        cacheBitmapCanvas.drawColor(Color.WHITE);
        int i=0;
        for(Bitmap bitmap : bitmaps) {
            // Only left and top of each Rect are used, never its width or height; bitmaps are
            // drawn in array order, so later ones cover earlier ones where they overlap.
            cacheBitmapCanvas.drawBitmap(bitmap, offsets[i].left, offsets[i].top, null);
            i++;
        }

        return finalBitmap;
    }

    /**
     * Returns {width, height} read from the resource header without decoding pixels.
     */
    public static int[] getImageSize(Context context, int resource) {
        int outWidth, outHeight;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resource, options);
        outWidth = options.outWidth;
        outHeight = options.outHeight;
        return new int[] {outWidth, outHeight};
    }
}
