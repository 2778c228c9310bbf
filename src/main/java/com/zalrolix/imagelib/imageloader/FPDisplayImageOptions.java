/*
 * Carries one image's display settings from a caller to the loader, as a value holder with public,
 * mutable fields. A caller fills a Builder through its chaining setters or by assigning its public
 * fields, and build() copies those settings into a new options object. cloneFrom goes the other
 * way, so a variant can be made without touching the source. Reference fields such as the
 * signature key, the callback and the bitmap config end up shared between builder and options, not
 * duplicated.
 */
package com.zalrolix.imagelib.imageloader;

import android.graphics.Bitmap;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.zalrolix.imagelib.glide.options.FPPriority;

/** How FPImageLoader shows one image: placeholders, caching, decoding and scaling. */
public class FPDisplayImageOptions {
    /**
     * stubImageId and loadingImageRes both hold the loading placeholder. They stay 0 unless
     * showImageOnLoading or the builder field sets one.
     */
    public int stubImageId;
    public int loadingImageRes;
    public int imageOnFail;
    public int imageForEmptyUrl;
    public boolean resetViewBeforeLoading;
    public boolean cacheInMemory;
    public boolean cacheOnDisk;
    public boolean considerExifParams;
    /**
     * Both scale settings travel side by side. imageScaleType starts as IN_SAMPLE_POWER_OF_2 from
     * the builder, while exScaleType has no setter and starts null.
     */
    public FPImageScaleType imageScaleType;
    public ScaleTypeEx exScaleType;
    public Bitmap.Config imageConfig;
    public Object signatureKey;
    /**
     * The builder starts this at -1 and offers no setter, so it changes only when a caller assigns
     * the builder or options field.
     */
    public int gifLoopCount;
    public Animatable2Compat.AnimationCallback animationCallback;
    public boolean mIsSupportEmbeddedImages;
    /**
     * Starts as NORMAL, and FPPriority.toGlidePriority also turns a null here into NORMAL.
     */
    public FPPriority fpPriority;
    public boolean allowConnectOnWifi;
    public boolean correctTransparentColor;
    public boolean shouldPreProcess;
    public boolean autoNightMode;
    public int imageType;
    /** The requested size is in dp and is loaded at the device's pixel density. */
    public boolean buildDeviceSize;
    /** The image shows at once, without the loader's cross-fade. */
    public boolean ignoreAnimation;
    public boolean consider16K;
    /** A failed load shows no failure image. */
    public boolean silentError;
    public boolean decodeAsync;
    /** The image is decoded as an animated GIF. */
    public boolean asGif;
    /** The decoded image is kept in the disk cache even when the source is not. */
    public boolean storeThumbnailOnDisk;

    /**
     * Primitive settings are copied by value, so editing the builder after this runs leaves the
     * instance as it was. The constructor is public, so it also accepts any Builder directly.
     */
    public FPDisplayImageOptions(Builder builder) {
        stubImageId = builder.stubImageId;
        // The builder has no field of its own for this, so loadingImageRes is set to the builder's
        // stubImageId. A rebuilt clone takes it from stubImageId again.
        loadingImageRes = builder.stubImageId;
        imageOnFail = builder.imageOnFail;
        imageForEmptyUrl = builder.imageForEmptyUrl;
        resetViewBeforeLoading = builder.resetViewBeforeLoading;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExifParams = builder.considerExifParams;
        imageScaleType = builder.imageScaleType;
        exScaleType = builder.exScaleType;
        // The builder's bitmapConfig lands in imageConfig, and cloneFrom maps it back, so renaming
        // either side means changing both places.
        imageConfig = builder.bitmapConfig;
        signatureKey = builder.signatureKey;
        gifLoopCount = builder.gifLoopCount;
        animationCallback = builder.animationCallback;
        mIsSupportEmbeddedImages = builder.mIsSupportEmbeddedImages;
        fpPriority = builder.fpPriority;
        allowConnectOnWifi = builder.allowConnectOnWifi;
        correctTransparentColor = builder.correctTransparentColor;
        shouldPreProcess = builder.shouldPreProcess;
        autoNightMode = builder.autoNightMode;
        imageType = builder.imageType;
        buildDeviceSize = builder.buildDeviceSize;
        ignoreAnimation = builder.ignoreAnimation;
        consider16K = builder.consider16K;
        silentError = builder.silentError;
        decodeAsync = builder.decodeAsync;
        asGif = builder.asGif;
        storeThumbnailOnDisk = builder.storeThumbnailOnDisk;
    }

    /**
     * Each setter assigns one field and returns this for chaining. Fields without a setter, such
     * as fpPriority, asGif or decodeAsync, are public and are assigned directly.
     */
    public static class Builder {
        public int stubImageId;
        public int imageOnFail;
        public int imageForEmptyUrl;
        public boolean resetViewBeforeLoading;
        public boolean cacheInMemory;
        public boolean cacheOnDisk;
        public boolean considerExifParams;
        public boolean fadeIn;
        /**
         * The builder's non-zero defaults are this scale type, ARGB_8888, a loop count of -1 and
         * NORMAL priority. Every other field starts false, 0 or null.
         */
        public FPImageScaleType imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        public ScaleTypeEx exScaleType;
        public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        public Object signatureKey;
        public int gifLoopCount = -1;
        public Animatable2Compat.AnimationCallback animationCallback;
        public boolean mIsSupportEmbeddedImages;
        public FPPriority fpPriority = FPPriority.NORMAL;
        public boolean allowConnectOnWifi;
        public boolean correctTransparentColor;
        public boolean shouldPreProcess;
        public boolean autoNightMode;
    public int imageType;
        public boolean buildDeviceSize;
        public boolean ignoreAnimation;
        public boolean consider16K;
        public boolean silentError;
        public boolean decodeAsync;
        public boolean asGif;
        public boolean storeThumbnailOnDisk;

        /**
         * Starts a builder holding the settings of options, so a caller can change a few and build
         * a variant while the source keeps its own field values.
         */
        public static Builder cloneFrom(FPDisplayImageOptions options) {
            Builder b = new Builder();
            b.stubImageId = options.stubImageId;
            b.imageOnFail = options.imageOnFail;
            b.imageForEmptyUrl = options.imageForEmptyUrl;
            b.resetViewBeforeLoading = options.resetViewBeforeLoading;
            b.cacheInMemory = options.cacheInMemory;
            b.cacheOnDisk = options.cacheOnDisk;
            b.considerExifParams = options.considerExifParams;
            b.imageScaleType = options.imageScaleType;
            b.exScaleType = options.exScaleType;
            b.bitmapConfig = options.imageConfig;
            b.signatureKey = options.signatureKey;
            b.gifLoopCount = options.gifLoopCount;
            b.animationCallback = options.animationCallback;
            b.mIsSupportEmbeddedImages = options.mIsSupportEmbeddedImages;
            b.fpPriority = options.fpPriority;
            b.allowConnectOnWifi = options.allowConnectOnWifi;
            b.correctTransparentColor = options.correctTransparentColor;
            b.shouldPreProcess = options.shouldPreProcess;
            b.autoNightMode = options.autoNightMode;
            b.imageType = options.imageType;
            b.buildDeviceSize = options.buildDeviceSize;
            b.ignoreAnimation = options.ignoreAnimation;
            b.consider16K = options.consider16K;
            b.silentError = options.silentError;
            b.decodeAsync = options.decodeAsync;
            b.asGif = options.asGif;
            b.storeThumbnailOnDisk = options.storeThumbnailOnDisk;
            return b;
        }

        /**
         * build() copies this resource into both stubImageId and loadingImageRes.
         */
        public Builder showImageOnLoading(int imageRes) {
            stubImageId = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            imageOnFail = imageRes;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            imageForEmptyUrl = imageRes;
            return this;
        }

        public Builder resetViewBeforeLoading(boolean reset) {
            resetViewBeforeLoading = reset;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            considerExifParams = consider;
            return this;
        }

        public Builder imageScaleType(FPImageScaleType type) {
            imageScaleType = type;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        /**
         * Stored as signatureKey, the name under which the constructor and cloneFrom read it.
         */
        public Builder objectKey(Object key) {
            signatureKey = key;
            return this;
        }

        public Builder setAllowConnectOnWifi(boolean allow) {
            allowConnectOnWifi = allow;
            return this;
        }

        public Builder setCorrectTransparentColor(boolean correct) {
            correctTransparentColor = correct;
            return this;
        }

        public Builder shouldPreProcess(boolean preProcess) {
            shouldPreProcess = preProcess;
            return this;
        }

        public Builder isAutoNightMode(boolean auto) {
            autoNightMode = auto;
            return this;
        }

        public Builder isIgnoreAnimation(boolean ignore) {
            ignoreAnimation = ignore;
            return this;
        }

        public Builder silentError(boolean silent) {
            silentError = silent;
            return this;
        }

        /**
         * Each call makes a new options object, so one builder can yield several variants as its
         * fields change between calls.
         */
        public FPDisplayImageOptions build() {
            return new FPDisplayImageOptions(this);
        }
    }
}
