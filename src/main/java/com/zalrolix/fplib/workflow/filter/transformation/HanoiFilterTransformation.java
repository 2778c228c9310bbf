/*
 * Hanoi variant of the lookup filter: the pixel work is inherited, and this class provides the
 * table, name, cache key and hash.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.HanoiLUT;

import java.security.MessageDigest;

public class HanoiFilterTransformation extends AbsLUTFilter {
    public HanoiFilterTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("HanoiFilterTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return -1731613104;
    }

    @Override
    public final int[] getLut() {
        return new HanoiLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Hanoi";
    }
}
