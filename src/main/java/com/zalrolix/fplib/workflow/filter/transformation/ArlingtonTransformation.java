/*
 * Plugs the Arlington color table into the 3D lookup pipeline inherited from AbsLUTFilter, adding
 * only a fixed cache key, hash and name.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.ArlingtonLUT;

import java.security.MessageDigest;

public class ArlingtonTransformation extends AbsLUTFilter {
    public ArlingtonTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("ArlingtonTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return -568274347;
    }

    @Override
    public final int[] getLut() {
        return new ArlingtonLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Arlington";
    }
}
