package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Base for photo filters. Each subclass supplies a color table and a display name.
 */
public abstract class AbsPhotoFilterTransformation extends BitmapTransformation {
    /**
     * Filters that run RenderScript pass this to RenderScript.create. Some subclasses set it to
     * null.
     */
    public final Context context;

    public AbsPhotoFilterTransformation(Context context) {
        this.context = context;
    }

    /**
     * Get the color lookup table.
     *
     * @return the color lookup table.
     */
    public abstract int[] getLut();

    /**
     * Get the name of the filter.
     *
     * @return the name of the filter.
     */
    public abstract String getFilterName();
}
