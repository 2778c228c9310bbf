/*
 * Gives AbsLUTFilter the Brookeville color table; all pixel work is inherited, and this class only
 * names, keys and hashes the filter.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.BrookevilleLUT;

import java.security.MessageDigest;

public class BrookevilleTransformation extends AbsLUTFilter {
    public BrookevilleTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("BrookevilleTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return -449191151;
    }

    @Override
    public final int[] getLut() {
        return new BrookevilleLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Brookeville";
    }
}
