/*
 * FrameLayout for one page of a web-sourced book preview. It holds the page image, thumbnail and
 * error image views, plus the page's index, size and loading state. Each constructor resets that
 * state and builds the same FPDisplayImageOptions. The loadingListener, set from outside, links
 * the view back to the preview fragment through the listener in CALWebPageView$1, which also keeps
 * the loading flag up to date.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

public class CALWebPageView extends FrameLayout {
    /**
     * Declares no methods; loading results reach the fragment through loadingListener instead.
     */
    public interface PageLoadingListener {
    }

    /**
     * Final, so it is fixed for each instance at construction, and all three constructors build
     * identical options.
     */
    public final FPDisplayImageOptions displayOptions;
    public ImageView errorView;
    /**
     * Page index, 0 until setIndex is called.
     */
    public int index;
    public CALPhotoBookPreviewFragment.PreviewImageViewLoadingListener loadingListener;
    /**
     * True between onLoadingStarted and onLoadingComplete or onLoadingFailed in CALWebPageView$1;
     * setLoading can also change it.
     */
    public boolean loading;
    /**
     * Null after construction and assigned from outside. CALWebPageView$1 writes the loaded bitmap
     * into it, so it must be set before a load completes.
     */
    public ImageView pageImageView;
    public int pageHeight;
    public int pageWidth;
    public ImageView thumbnailView;

    /**
     * Instantiates a new web page view.
     *
     * @param context
     *            the context
     */

    public CALWebPageView(final Context context) {
        super(context, null);
        loadingListener = null;
        index = 0;
        loading = false;
        pageImageView = null;
        thumbnailView = null;
        errorView = null;

        // The options cache in memory and on disk, honour EXIF parameters, store a thumbnail on
        // disk, downsample by a power of two and decode to ARGB_8888, which uses 4 bytes per
        // pixel.
        FPDisplayImageOptions.Builder opt = new FPDisplayImageOptions.Builder();
        opt.cacheInMemory = true;
        opt.cacheOnDisk = true;
        opt.considerExifParams = true;
        opt.storeThumbnailOnDisk = true;
        opt.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        opt.bitmapConfig = Bitmap.Config.ARGB_8888;
        displayOptions = opt.build();
    }

    public CALWebPageView(final Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 applies no default style attribute.
        super(context, attrs, 0);
        loadingListener = null;
        index = 0;
        loading = false;
        pageImageView = null;
        thumbnailView = null;
        errorView = null;

        FPDisplayImageOptions.Builder opt = new FPDisplayImageOptions.Builder();
        opt.cacheInMemory = true;
        opt.cacheOnDisk = true;
        opt.considerExifParams = true;
        opt.storeThumbnailOnDisk = true;
        opt.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        opt.bitmapConfig = Bitmap.Config.ARGB_8888;
        displayOptions = opt.build();
    }

    /**
     * Any change to the option set must be repeated in all three constructors to keep instances
     * alike.
     */
    public CALWebPageView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingListener = null;
        index = 0;
        loading = false;
        pageImageView = null;
        thumbnailView = null;
        errorView = null;

        FPDisplayImageOptions.Builder opt = new FPDisplayImageOptions.Builder();
        opt.cacheInMemory = true;
        opt.cacheOnDisk = true;
        opt.considerExifParams = true;
        opt.storeThumbnailOnDisk = true;
        opt.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        opt.bitmapConfig = Bitmap.Config.ARGB_8888;
        displayOptions = opt.build();
    }

    public int getIndex() {
        return index;
    }

    public ImageView getPageImageView() {
        return pageImageView;
    }

    /**
     * Only stores the value; nothing here lays out or reloads the page again.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Overrides the flag the loading listener maintains, and a later listener callback will
     * overwrite it again.
     */
    public void setLoading(boolean pLoading) {
        loading = pLoading;
    }
}
