/*
 * Turns string URIs into Glide requests that show images in an ImageView or hand a Bitmap to a
 * listener. getRequestOptions and getAwareRequestOptions settle a target size, then convertOptions
 * maps an FPDisplayImageOptions onto Glide RequestOptions: error and placeholder ids, caching,
 * decode format, downsampling and priority. Most display and load overloads end in
 * loadImageInternal, which builds a target that forwards Glide callbacks to the listener and then
 * starts the request. Instance methods read the shared context field of the singleton, which
 * getInstance leaves null, so callers must assign it before loading. A URI starting with
 * "drawable:" is loaded with a rebuilt copy of its options that turns disk caching off.
 */
package com.zalrolix.imagelib.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Preconditions;
import com.zalrolix.imagelib.UtilsKt;
import com.zalrolix.imagelib.glide.options.FPCustomDownSampleStrategy;
import com.zalrolix.imagelib.glide.options.FPPriority;

import java.util.concurrent.ExecutionException;

public class FPImageLoader {
    /**
     * Created lazily by getInstance; it is public and not final, so other code can also read or
     * replace it directly.
     */
    public static FPImageLoader instance = null;
    /**
     * Used by Glide.with and clearMemoryCache; while it is null, loadImageInternal, loadBitmapSync
     * and displayAwareImage return without starting a load.
     */
    public Context context;

    /**
     * Caches in memory and on disk, with an ARGB_8888 bitmap config.
     */
    public static final FPDisplayImageOptions defaultOptions;

    /**
     * Sets memory caching and ARGB_8888 only; cacheOnDisk keeps whatever value the Builder starts
     * with.
     */
    public static final FPDisplayImageOptions defaultSecondaryOptions;

    static {
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheOnDisk = true;
        builder.cacheInMemory = true;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        defaultOptions = builder.build();

        FPDisplayImageOptions.Builder secondaryBuilder = new FPDisplayImageOptions.Builder();
        secondaryBuilder.cacheInMemory = true;
        secondaryBuilder.bitmapConfig = Bitmap.Config.ARGB_8888;
        defaultSecondaryOptions = secondaryBuilder.build();
    }

    /**
     * Size resolution: with no explicit size, the view's laid-out size is used only when both
     * sides are positive; otherwise size stays null and no override is applied. An explicit size
     * with buildDeviceSize is treated as density-independent and scaled, e.g. 100x50 at density
     * 2.75 becomes 275x138, since 137.5 rounds up.
     */
    public static RequestOptions getRequestOptions(ImageView imageView, FPDisplayImageOptions options, FPImageSize fpImageSize) {
        FPImageSize size = fpImageSize;
        if (null == size) {
            if (null != imageView && imageView.getWidth() > 0 && imageView.getHeight() > 0) {
                size = new FPImageSize(imageView.getWidth(), imageView.getHeight());
            }
        } else if (null != options && options.buildDeviceSize) {
            // Uses the system display density, not the density of any particular context.
            float density = Resources.getSystem().getDisplayMetrics().density;
            size = new FPImageSize(Math.round(size.width * density), Math.round(size.height * density));
        }
        // Unless the scale type is EXACTLY_STRETCHED, a size with a non-positive side or a side
        // above 2048 is replaced whole by 2048x2048, so aspect ratio is not kept: 3000x1000
        // becomes 2048x2048, and so does 0x500.
        if (null != size && (null == options || null == options.imageScaleType || options.imageScaleType != FPImageScaleType.EXACTLY_STRETCHED)) {
            if (size.width <= 0 || size.height <= 0) {
                size = new FPImageSize(2048, 2048);
            }
            if (size.width > 2048 || size.height > 2048) {
                size = new FPImageSize(2048, 2048);
            }
        }
        return convertOptions(options, size);
    }

    /**
     * Same sizing and clamping as getRequestOptions, but the fallback size comes from the
     * FPImageAware, and an explicit size is never scaled by density.
     */
    public static RequestOptions getAwareRequestOptions(FPImageAware imageAware, FPDisplayImageOptions options, FPImageSize fpImageSize) {
        FPImageSize size = fpImageSize;
        if (null == size) {
            if (null != imageAware && imageAware.getWidth() > 0 && imageAware.getHeight() > 0) {
                size = new FPImageSize(imageAware.getWidth(), imageAware.getHeight());
            }
        }
        if (null != size && (null == options || null == options.imageScaleType || options.imageScaleType != FPImageScaleType.EXACTLY_STRETCHED)) {
            if (size.width <= 0 || size.height <= 0) {
                size = new FPImageSize(2048, 2048);
            }
            if (size.width > 2048 || size.height > 2048) {
                size = new FPImageSize(2048, 2048);
            }
        }
        return convertOptions(options, size);
    }

    /**
     * With null options, the result has only memory caching, the size override, the downsample
     * strategy and the hardware-bitmap flag; no priority is set. Methods called on a fresh,
     * unlocked RequestOptions change it in place, which is why their return values are ignored
     * here.
     */
    @SuppressLint("CheckResult")
    public static RequestOptions convertOptions(FPDisplayImageOptions options, FPImageSize fpImageSize) {
        RequestOptions requestOptions = null;
        if (null != options) {
            requestOptions = new RequestOptions();
            // Both ids go through the same call. When both are non-zero, the failure image is
            // applied after the stub image. Silent-error options set neither.
            if (options.stubImageId != 0 && !options.silentError) {
                requestOptions.error(options.stubImageId);
            }
            if (options.imageOnFail != 0 && !options.silentError) {
                requestOptions.error(options.imageOnFail);
            }
            // Set as Glide's loading placeholder; in loadImageInternal a later placeholder call on
            // the request builder replaces it.
            if (options.imageForEmptyUrl != 0) {
                requestOptions.placeholder(options.imageForEmptyUrl);
            }

            // The value passed is the inverse of cacheInMemory.
            requestOptions.skipMemoryCache(!options.cacheInMemory);
            if (options.signatureKey != null) {
                ObjectKey objectKey = new ObjectKey(options.signatureKey);
                requestOptions.signature(objectKey);
            }
            // cacheOnDisk wins and stores both source and result; otherwise storeThumbnailOnDisk
            // stores only the decoded, transformed result; with neither set, nothing goes to disk.
            requestOptions.diskCacheStrategy(options.cacheOnDisk ? DiskCacheStrategy.ALL
                    : options.storeThumbnailOnDisk ? DiskCacheStrategy.RESOURCE : DiskCacheStrategy.NONE);
            if (options.ignoreAnimation) {
                // Turns off Glide's transition animation when the resource is shown.
                requestOptions.dontAnimate();
            }
            if (options.asGif) {
                // Asks Glide to decode the resource as a GifDrawable.
                requestOptions.decode(GifDrawable.class);
            }
            // A null imageConfig leaves Glide's default format in place; any config other than
            // ARGB_8888 or RGB_565, such as ALPHA_8, falls back to ARGB_8888.
            if (options.imageConfig != null) {
                if (options.imageConfig == Bitmap.Config.ARGB_8888) {
                    requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
                } else if (options.imageConfig == Bitmap.Config.RGB_565) {
                    requestOptions.format(DecodeFormat.PREFER_RGB_565);
                } else {
                    requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
                }
            }
        }

        if (null == requestOptions) {
            requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(false);
        }

        if (null != fpImageSize) {
            // Fixes the size Glide decodes to, instead of letting it measure the target.
            requestOptions.override(fpImageSize.width, fpImageSize.height);
        }

        FPImageScaleType fpImageScaleType = null;
        if (null != options) {
            fpImageScaleType = options.imageScaleType;
        }

        // Ordinals 0 and 1 use the custom strategy, ordinal 5 uses FIT_CENTER, and every other
        // value or a null scale type keeps DEFAULT.
        DownsampleStrategy downsampleStrategy = DownsampleStrategy.DEFAULT;
        if (null != fpImageScaleType) {
            // Cases follow the declaration order of FPImageScaleType
            switch (fpImageScaleType.ordinal()) {
                case 0:
                case 1:
                    downsampleStrategy = FPCustomDownSampleStrategy.INSTANCE;
                    break;
                case 5:
                    downsampleStrategy = DownsampleStrategy.FIT_CENTER;
                    break;
                default:
                    break;
            }
        }
        // Always set, so DEFAULT is written explicitly even when no scale type is given.
        requestOptions.set(DownsampleStrategy.OPTION, Preconditions.checkNotNull(downsampleStrategy));
        // Keeps decoded bitmaps out of the hardware config, so listeners receive bitmaps whose
        // pixels can be read and drawn in software.
        requestOptions.set(Downsampler.ALLOW_HARDWARE_CONFIG, false);

        if (null != options) {
            // FPPriority maps the option's own priority onto a Glide Priority.
            requestOptions.priority(FPPriority.toGlidePriority(options.fpPriority));
        }

        return requestOptions;
    }

    /**
     * Builds a new options object on every call, with the same settings as defaultOptions, so a
     * caller can change the result without touching the shared constant.
     */
    public static FPDisplayImageOptions defaultDiskCacheOptions() {
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheOnDisk = true;
        builder.cacheInMemory = true;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        return builder.build();
    }

    /**
     * Double-checked locking creates a single loader; the new instance's context starts null and
     * must be assigned afterwards.
     */
    public static FPImageLoader getInstance() {
        if (null == instance) {
            synchronized (FPImageLoader.class) {
                if (null == instance) {
                    FPImageLoader loader = new FPImageLoader();
                    loader.context = null;
                    instance = loader;
                }
            }
        }

        return instance;
    }

    // Content URIs are passed to Glide as Uri, everything else as the raw string
    public static Object getModel(String uri) {
        // Any string beginning with "content" is parsed, and null or other strings pass through
        // unchanged; if parsing throws, the raw string is used.
        if (null != uri && uri.startsWith("content")) {
            try {
                Uri contentUri = Uri.parse(uri);
                return contentUri;
            } catch (Exception e) {
            }
        }
        return uri;
    }


    //#region Basic Image Loading

    // Url whose cache key is built from scheme, host and path only
    public static class ISeeMeUrl extends com.bumptech.glide.load.model.GlideUrl {
        /**
         * While null, getCacheKey falls back to Glide's default key for the full URL.
         */
        public String cacheKey = null;

        public ISeeMeUrl(String url) {
            super(url);
        }

        public ISeeMeUrl(String url, int version) {
            super(url);
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            String scheme = uri.getScheme();
            cacheKey = scheme + host + path;
        }

        /**
         * Final, so subclasses cannot change which key the disk and memory caches use.
         */
        @Override
        public final String getCacheKey() {
            return null == cacheKey ? super.getCacheKey() : cacheKey;
        }
    }

    /**
     * Unwraps ContextWrapper base contexts recursively until an Activity is found; returns null
     * for a null context or when the chain ends in a context that is neither, as with an
     * application context.
     */
    public static Activity findActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Glide's clearMemory must run on the main thread, so the call is posted to the main looper
     * and may be made from any thread; it does nothing while context is null.
     */
    public final void clearMemoryCache() {
        if (context != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }
    }

    /**
     * Uses the given context rather than the field. SIZE_ORIGINAL decodes at full resolution
     * before the transformation runs. Only success reaches the listener, with a null view; start
     * and failure are not forwarded.
     */
    public static void loadWithCallback(Context context, ISeeMeUrl iSeeMeUrl, BitmapTransformation transformation, FPImageLoadingListener listener) {
        Glide.with(context).asBitmap().load(iSeeMeUrl).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).transform(transformation).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                listener.onLoadingComplete(iSeeMeUrl.toStringUrl(), null, resource);
            }

            @Override
            public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
            }
        });
    }

    // Glide: ImageView + Options
    public final void displayImageWithOptions(String uri, ImageView imageView, FPDisplayImageOptions options) {
        // Goes through displayImageFull with no size, resource id or listener, as a drawable
        // request.
        displayImageFull(uri, imageView, null, options, null, null);
    }

    // Glide: ImageView
    public final void displayImage(ImageView imageView, String uri) {
        displayImageFull(uri, imageView, null, null, null, null);
    }

    // Glide: ImageView + Resource
    public final void displayImageWithResource(String uri, Integer resource, ImageView imageView, FPSimpleImageLoadingListener listener) {
        // The resource id becomes the request's placeholder, which takes precedence over reusing
        // the view's current image.
        displayImageFull(uri, imageView, null, null, resource, listener);
    }

    // Glide: ImageView + Listener
    public final void displayImageWithListener(FPDisplayImageOptions options, final String uri, ImageView imageView, final FPImageLoadingListener listener) {
        displayImageFull(uri, imageView, null, options, null, listener);
    }

    // Glide: basic
    public final void displayImageFull(String uri, ImageView imageView, FPImageSize fpImageSize, FPDisplayImageOptions options, Integer imageResId, FPImageLoadingListener listener) {
        // previewOnly and asBitmap are false, so these overloads always make drawable requests
        // that keep the usual replacement of a view's earlier request.
        loadImageInternal(uri, imageView, fpImageSize, options, imageResId, listener, false, false);
    }

    // The loadImage and displayImage overloads the callers use, by their arguments
    public final void displayImage(String uri, ImageView imageView, FPImageSize fpImageSize, FPDisplayImageOptions options, Integer imageResId, FPImageLoadingListener listener) {
        displayImageFull(uri, imageView, fpImageSize, options, imageResId, listener);
    }

    public final void loadImage(String uri, ImageView imageView, FPImageSize fpImageSize, FPDisplayImageOptions options, Integer imageResId, FPImageLoadingListener listener) {
        displayImageFull(uri, imageView, fpImageSize, options, imageResId, listener);
    }

    public final void loadImage(FPDisplayImageOptions options, String uri, ImageView imageView, FPImageLoadingListener listener) {
        displayImageWithListener(options, uri, imageView, listener);
    }

    public final void loadImage(String uri, FPImageSize fpImageSize, FPDisplayImageOptions options, FPImageLoadingListener listener) {
        // With no view, this overload goes through loadBitmapAsync, not loadImageInternal.
        loadBitmapAsync(uri, fpImageSize, options, listener);
    }

    /**
     * The only overload shown that lets the caller set previewOnly and asBitmap.
     */
    public final void loadImage(String uri, ImageView imageView, FPImageSize fpImageSize, FPDisplayImageOptions options,
                                Integer imageResId, FPImageLoadingListener listener, boolean previewOnly, boolean asBitmap) {
        loadImageInternal(uri, imageView, fpImageSize, options, imageResId, listener, previewOnly, asBitmap);
    }

    // Basic async bitmap loading
    public final void loadBitmapAsync(final String uri, FPImageSize fpImageSize, FPDisplayImageOptions options, final FPImageLoadingListener listener) {
        // Null options are left as they are, so a drawable URI with null options keeps
        // convertOptions' no-options defaults.
        if (null != options && null != uri && uri.startsWith("drawable:")) {
            FPDisplayImageOptions.Builder builder = FPDisplayImageOptions.Builder.cloneFrom(options);
            builder.cacheOnDisk = false;
            options = builder.build();
        }
        // Reports start, success and failure to the listener, always with a null view and a null
        // failure reason; clearing is ignored.
        CustomTarget<Bitmap> cTarget = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                if (null != listener) {
                    listener.onLoadingComplete(uri, null, resource);
                }
            }

            @Override
            public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                if (null != listener) {
                    listener.onLoadingStarted(uri, null);
                }
            }

            @Override
            public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                if (null != listener) {
                    listener.onLoadingFailed(uri, null, null);
                }
            }
        };
        cTarget.setRequest(null);

        // The size comes only from fpImageSize, since no view is passed; with neither a size nor
        // options, no override is applied.
        Glide.with(context).asBitmap().load(getModel(uri)).apply(getRequestOptions(null, options, fpImageSize)).into(cTarget);
    }

    // Synchronous bitmap loading
    public final Bitmap loadBitmapSync(String uri, FPImageSize fpImageSize, FPDisplayImageOptions options) {
        // Blocks the calling thread until the decode finishes or fails, so it belongs off the main
        // thread. It returns null when context is null, or when the load fails or is interrupted,
        // after logging the exception.
        if (context != null) {
            try {
                if (null != options && null != uri && uri.startsWith("drawable:")) {
                    FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
                    builder = FPDisplayImageOptions.Builder.cloneFrom(options);
                    builder.cacheOnDisk = false;

                    options = builder.build();
                }
                // Options are applied before the model is loaded; submit() with no size decodes at
                // the size the options give, or at the original size when none is set.
                return Glide.with(context).asBitmap().apply(getRequestOptions(null, options, fpImageSize)).load(getModel(uri)).submit().get();
            } catch (ExecutionException | InterruptedException e) {
                UtilsKt.logException("exception:", e);
            }
        }

        return null;
    }

    // Basic async bitmap loading
    public final void displayAwareImage(String uri, FPImageAware imageAware, FPDisplayImageOptions options, final FPImageLoadingListener listener) {
        // An empty URI or a null context returns silently, with no listener calls, unlike
        // loadImageInternal, which reports an empty URI as a failure.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(uri) && uri.startsWith("drawable:")) {
            // For drawable URIs, null options are replaced with a freshly built set, so disk
            // caching can be turned off here even when no options were given.
            if (options == null) {
                options = new FPDisplayImageOptions.Builder().build();
            } else {
                FPDisplayImageOptions.Builder builder = FPDisplayImageOptions.Builder.cloneFrom(options);
                options = builder.build();
            }
            options.cacheOnDisk = false;
        }
        // The FPImageAware only supplies the size; the bitmap goes to the listener alone and
        // nothing in this method displays it.
        Glide.with(context).asBitmap().apply(getAwareRequestOptions(imageAware, options, null)).load(getModel(uri)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                if (null != listener) {
                    listener.onLoadingComplete(uri, null, resource);
                }
            }

            @Override
            public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                if (null != listener) {
                    listener.onLoadingStarted(uri, null);
                }
            }

            @Override
            public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                if (null != listener) {
                    listener.onLoadingFailed(uri, null, null);
                }
            }
        });
    }

    // Glide: load
    public final void loadImageInternal(final String uri, final ImageView imageView, FPImageSize fpImageSize, final FPDisplayImageOptions options,
                                   Integer imageResId, final FPImageLoadingListener listener, boolean previewOnly, boolean asBitmap) {
        // An empty or null URI is reported as an immediate start followed by a failure with a null
        // reason. This runs before the context check, so the listener hears about it even while
        // context is null.
        if (TextUtils.isEmpty(uri)) {
            if (listener != null) {
                listener.onLoadingStarted(uri, imageView);
                listener.onLoadingFailed(uri, imageView, null);
            }
            return;
        }
        // Exactly one target is built, chosen by asBitmap. With a view, Glide's ImageView targets
        // display the result; without one, CustomTargets only forward events to the listener.
        Target<Bitmap> bitmapTarget = null;
        Target<Drawable> drawableTarget = null;
        if (imageView != null) {
            if (asBitmap) {
                bitmapTarget = new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                    }

                    @Override
                    public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (null != listener) {
                            listener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (null != listener) {
                            listener.onLoadingFailed(uri, imageView, null);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        // Runs after super has put the bitmap in the view, so the fit-width
                        // adjustment works on the image that is already shown.
                        if (options != null && ScaleTypeEx.FIT_WIDTH == options.exScaleType) {
                            KtFpImageLoaderKt.scaleFitWidth(imageView, resource);
                        }
                        if (null != listener) {
                            listener.onLoadingComplete(uri, imageView, resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                        // Glide may reuse a cleared bitmap, so the view lets go of it before super
                        // shows the placeholder.
                        imageView.setImageBitmap(null);
                        super.onLoadCleared(placeholder);
                    }
                };
            } else {
                drawableTarget = new DrawableImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Drawable resource) {
                        super.setResource(resource);
                    }

                    @Override
                    public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (null != listener) {
                            listener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (null != listener) {
                            listener.onLoadingFailed(uri, imageView, null);
                        }
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @androidx.annotation.Nullable Transition<? super Drawable> transition) {
                        // Super sets the drawable first; then the listener gets onResourceReady
                        // for every resource type, followed by onLoadingComplete, so a successful
                        // load produces two listener calls.
                        super.onResourceReady(resource, transition);

                        if (null != listener) {
                            listener.onResourceReady(uri, imageView, resource);
                        }

                        // The bitmap sent to onLoadingComplete depends on the drawable type: the
                        // bitmap itself for a BitmapDrawable, the first frame for a GIF, and null
                        // for anything else.
                        if (resource instanceof BitmapDrawable) {
                            if (options != null && ScaleTypeEx.FIT_WIDTH == options.exScaleType) {
                                KtFpImageLoaderKt.scaleFitWidth(imageView, ((BitmapDrawable) resource).getBitmap());
                            }

                            if (null != listener) {
                                listener.onLoadingComplete(uri, imageView, ((BitmapDrawable) resource).getBitmap());
                            }
                        } else if (resource instanceof GifDrawable) {
                            // Any count at or above LOOP_FOREVER, including LOOP_FOREVER itself,
                            // is passed through; a smaller value, or no options, falls back to the
                            // loop count stored in the GIF.
                            if (null != options && options.gifLoopCount > GifDrawable.LOOP_FOREVER - 1) {
                                ((GifDrawable) resource).setLoopCount(options.gifLoopCount);
                            } else {
                                ((GifDrawable) resource).setLoopCount(GifDrawable.LOOP_INTRINSIC);
                            }
                            if (null != options && null != options.animationCallback) {
                                GifDrawable gifDrawable = (GifDrawable) resource;
                                // Each load with an animationCallback registers it on the drawable.
                                gifDrawable.registerAnimationCallback(options.animationCallback);
                            }
                            // Forces CENTER_CROP on the view for GIFs, and the scale type stays
                            // changed for later loads into the same view.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageDrawable(resource);
                            if (null != listener) {
                                listener.onLoadingComplete(uri, imageView, ((GifDrawable) resource).getFirstFrame());
                            }
                        } else {
                            // Sets the drawable again after super already did, and reports
                            // completion with a null bitmap.
                            imageView.setImageDrawable(resource);
                            if (null != listener) {
                                listener.onLoadingComplete(uri, imageView, null);
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                        imageView.setImageBitmap(null);
                        super.onLoadCleared(placeholder);
                    }
                };
            }
        } else {
            if (asBitmap) {
                // With no view, the bitmap only goes to the listener; clearing does nothing, since
                // nothing displayed it.
                bitmapTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                        if (null != listener) {
                            listener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                        if (null != listener) {
                            listener.onLoadingFailed(uri, imageView, null);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @androidx.annotation.Nullable Transition<? super Bitmap> transition) {
                        if (null != listener) {
                            listener.onLoadingComplete(uri, imageView, resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                    }
                };
            } else {
                // Unlike the view path, listener.onResourceReady is not called here, and any
                // drawable that is not a BitmapDrawable is reported with a null bitmap.
                drawableTarget = new CustomTarget<Drawable>() {
                    @Override
                    public void onLoadStarted(@androidx.annotation.Nullable Drawable placeholder) {
                        if (null != listener) {
                            listener.onLoadingStarted(uri, imageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(@androidx.annotation.Nullable Drawable errorDrawable) {
                        if (null != listener) {
                            listener.onLoadingFailed(uri, imageView, null);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @androidx.annotation.Nullable Transition<? super Drawable> transition) {
                        if (null != listener) {
                            if (resource instanceof BitmapDrawable) {
                                listener.onLoadingComplete(uri, imageView, ((BitmapDrawable) resource).getBitmap());
                            } else {
                                listener.onLoadingComplete(uri, imageView, null);
                            }
                        }
                    }

                    @Override
                    public void onLoadCleared(@androidx.annotation.Nullable Drawable placeholder) {
                    }
                };
            }
        }
        // Targets are built first, but with no context the method stops here without starting a
        // request or calling the listener.
        if (null == context) {
            return;
        }

        // Clearing the target's stored request means into() finds no earlier request on that
        // target to reuse or clear, so a request still running for the same view is not cancelled.
        if (previewOnly) {
            if (null != drawableTarget) {
                drawableTarget.setRequest(null);
            }
            if (null != bitmapTarget) {
                bitmapTarget.setRequest(null);
            }
        }

        // Local drawables are not cached on disk
        FPDisplayImageOptions loadOptions = options;
        // The caller's options object is never changed; only this load uses the rebuilt copy.
        if (null != options && uri.startsWith("drawable:")) {
            FPDisplayImageOptions.Builder builder = FPDisplayImageOptions.Builder.cloneFrom(options);
            builder.cacheOnDisk = false;
            loadOptions = builder.build();
        }

        RequestManager requestManager = null;
        if (null != imageView) {
            // Glide.with rejects a destroyed activity, so loads into a view whose activity is
            // finishing or destroyed are dropped silently, with no listener calls.
            Activity activity = findActivity(imageView.getContext());
            if (null != activity && (activity.isDestroyed() || activity.isFinishing())) {
                return;
            }
            // Binding to the view ties the request to the lifecycle of its fragment or activity;
            // with no view, the stored context is used instead.
            requestManager = Glide.with(imageView);
        } else {
            requestManager = Glide.with(context);
        }

        if (asBitmap) {
            // The options are applied first, so the placeholder calls below replace any
            // imageForEmptyUrl placeholder that convertOptions set.
            RequestBuilder<Bitmap> bitmapRequestBuilder = requestManager.asBitmap().load(getModel(uri)).apply(getRequestOptions(imageView, loadOptions, fpImageSize));

            // An explicit resource id wins. Otherwise, with embedded images supported, the view's
            // current drawable becomes the placeholder so the old image stays up until the new one
            // arrives; GIFs and recycled bitmaps are skipped, since drawing a recycled bitmap
            // throws.
            if (imageResId != null) {
                bitmapRequestBuilder.placeholder(imageResId);
            } else if (imageView != null && null != options && options.mIsSupportEmbeddedImages) {
                Drawable origDrawable = imageView.getDrawable();
                if (null != origDrawable && !(origDrawable instanceof GifDrawable)) {
                    if (origDrawable instanceof BitmapDrawable) {
                        if (null != ((BitmapDrawable) imageView.getDrawable()).getBitmap()
                                && !(((BitmapDrawable) imageView.getDrawable()).getBitmap().isRecycled())) {
                            bitmapRequestBuilder.placeholder(origDrawable);
                        }
                    } else {
                        bitmapRequestBuilder.placeholder(origDrawable);
                    }
                }
            }
            // Starts the request; bitmapTarget is never null here, because it was built whenever
            // asBitmap is true.
            bitmapRequestBuilder.into(bitmapTarget);
        } else {
            // Same placeholder rules as the bitmap branch, but Glide decodes into any Drawable
            // type, GIFs included.
            RequestBuilder<Drawable> drawableRequestBuilder = requestManager.as(Drawable.class).load(getModel(uri)).apply(getRequestOptions(imageView, loadOptions, fpImageSize));

            if (imageResId != null) {
                drawableRequestBuilder.placeholder(imageResId);
            } else if (imageView != null && null != options && options.mIsSupportEmbeddedImages) {
                Drawable origDrawable = imageView.getDrawable();
                if (null != origDrawable && !(origDrawable instanceof GifDrawable)) {
                    if (origDrawable instanceof BitmapDrawable) {
                        if (null != ((BitmapDrawable) imageView.getDrawable()).getBitmap()
                                && !(((BitmapDrawable) imageView.getDrawable()).getBitmap().isRecycled())) {
                            drawableRequestBuilder.placeholder(origDrawable);
                        }
                    } else {
                        drawableRequestBuilder.placeholder(origDrawable);
                    }
                }
            }

            // Starts the request; drawableTarget is never null here, because it was built whenever
            // asBitmap is false.
            drawableRequestBuilder.into(drawableTarget);
        }
    }

    //#endregion

}
