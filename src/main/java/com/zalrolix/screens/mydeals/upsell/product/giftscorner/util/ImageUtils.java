/*
 * Runs a batch of bitmaps through scaling, transform, an optional filter and saving to a file,
 * reporting each result by its index. processPhotosWithOnErrorCallback walks parallel lists and
 * starts one pipeline per bitmap. Each pipeline runs BitmapScaleCallable on a new thread, then
 * SaveBitmapFunction on the main thread; that step reports the bitmap and returns a file path,
 * which goes to onPathReady. isOneColorPicture samples a bitmap's pixels to tell whether it is a
 * single colour.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.product.ImageAppearance;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public class ImageUtils {
    public static void cropBitmapWithOnErrorCallback(final Context context, Bitmap bitmap, ImageAppearance appearance, float[] matrixValues, final boolean preserveAlpha, final boolean lossless, final boolean transparent, final int filterEffect, float scale, final int index, final ImageProcessedCallback callback, final ImageProcessedCallbackOnError onError) {
        Action onComplete = () -> {
        };
        // A null onError fails here with a NullPointerException, before any work is scheduled,
        // rather than later when an error occurs.
        Objects.requireNonNull(onError);
        // Any exception from scaling or saving reaches here, and its details are dropped before
        // onError is called.
        Consumer<Throwable> onFailure = throwable -> onError.onError();
        Consumer<String> onPathSaved = path -> callback.onPathReady(index, path);
        // The appearance sets the output bitmap's size, independent of the source size and the
        // scale.
        int width = appearance.getWidth();
        int height = appearance.getHeight();
        // Scale and transform on a worker thread, then save the result and report its path on the main thread
        Observable.fromCallable(new BitmapScaleCallable(bitmap, scale, matrixValues, width, height, filterEffect, callback)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).map(new SaveBitmapFunction(callback, index, context, preserveAlpha, lossless, transparent)).subscribe(onPathSaved, onFailure, onComplete);
    }

    /**
     * Returns true when every sampled pixel is within 5 of the top-left pixel in each of red,
     * green and blue. Alpha is ignored, and a null bitmap gives false.
     */
    public static boolean isOneColorPicture(Bitmap bitmap) {
        if (bitmap != null) {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            int firstPixel = bitmap.getPixel(0, 0);
            int firstRed = firstPixel & 16711680;
            firstRed >>= 16;
            int firstGreen = firstPixel & '\uff00';
            firstGreen >>= 8;
            int firstBlue = firstPixel & 255;

            // Sample a 20x20 grid and compare each channel with the first pixel
            for(int column = 1; column <= 20; ++column) {
                for(int row = 1; row <= 20; ++row) {
                    // For a width of 100, columns 1 to 20 give x = 4, 9, ... 99, so the last
                    // sample touches the right edge; rows work the same way.
                    int pixel = bitmap.getPixel(column * width / 20 - 1, row * height / 20 - 1);
                    int green = pixel & '\uff00';
                    green >>= 8;
                    int blue = pixel & 255;
                    if (Math.abs(firstRed - ((pixel & 16711680) >> 16)) > 5) {
                        return false;
                    }

                    if (Math.abs(firstGreen - green) > 5) {
                        return false;
                    }

                    if (Math.abs(firstBlue - blue) > 5) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static void processPhotosWithOnErrorCallback(Context context, List<Bitmap> bitmaps, List<float[]> matrixValues, List<ImageAppearance> appearances, List<Integer> filterEffects, float scale, ImageProcessedCallback callback, ImageProcessedCallbackOnError onError) {
        // Turns off all three flags, so SaveBitmapFunction saves as JPEG.
        processPhotosWithOnErrorCallback(context, bitmaps, matrixValues, appearances, false, false, false, filterEffects, scale, callback, onError);
    }

    public static void processPhotosWithOnErrorCallback(Context context, List<Bitmap> bitmaps, List<float[]> matrixValues, List<ImageAppearance> appearances, boolean preserveAlpha, boolean lossless, boolean transparent, List<Integer> filterEffects, float scale, ImageProcessedCallback callback, ImageProcessedCallbackOnError onError) {
        // Each pipeline starts without waiting for the others, so results may come back in any
        // order; the index passed to the callbacks ties each result to its input. Every list must
        // have an entry for each bitmap index.
        for(int index = 0; index < bitmaps.size(); ++index) {
            cropBitmapWithOnErrorCallback(context, bitmaps.get(index), appearances.get(index), matrixValues.get(index), preserveAlpha, lossless, transparent, filterEffects.get(index), scale, index, callback, onError);
        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterEffect {
    }

    public interface ImageProcessedCallback extends OneColorBitmapGeneratedCallback {
        void onBitmapReady(int index, Bitmap bitmap);

        void onPathReady(int index, String path);
    }

    public interface ImageProcessedCallbackOnError {
        void onError();
    }

    public interface OneColorBitmapGeneratedCallback {
    }
}
