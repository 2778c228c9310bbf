/*
 * Supplies the Tbilisi color table to the inherited 3D lookup transform, with a fixed cache key,
 * hash and name.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.TbilisiLUT;

import java.security.MessageDigest;

public class TbilisiTransformation extends AbsLUTFilter {
    public TbilisiTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("TbilisiTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return -1133557417;
    }

    @Override
    public final int[] getLut() {
        return new TbilisiLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Tbilisi";
    }
}
