/*
 * Supplies the SanBenito color table to the inherited lookup transform, with a fixed cache key,
 * hash and display name.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.SanBenitoLUT;

import java.security.MessageDigest;

public class SanBenitoTransformation extends AbsLUTFilter {
    public SanBenitoTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("SanBenitoTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return 1705929602;
    }

    @Override
    public final int[] getLut() {
        return new SanBenitoLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "SanBenito";
    }
}
