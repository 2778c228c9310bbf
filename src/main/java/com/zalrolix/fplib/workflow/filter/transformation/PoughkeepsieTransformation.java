/*
 * Poughkeepsie variant of the lookup filter, handing PoughkeepsieLUT's table to the transform
 * inherited from AbsLUTFilter.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.PoughkeepsieLUT;

import java.security.MessageDigest;

public class PoughkeepsieTransformation extends AbsLUTFilter {
    public PoughkeepsieTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("PoughkeepsieTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return -234006628;
    }

    @Override
    public final int[] getLut() {
        return new PoughkeepsieLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Poughkeepsie";
    }
}
