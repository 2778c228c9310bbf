/*
 * Supplies the Oxford color table to the inherited 3D lookup transform, adding a fixed cache key,
 * hash and name.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.OxfordLUT;

import java.security.MessageDigest;

public class OxfordTransformation extends AbsLUTFilter {
    public OxfordTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("OxfordTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return 468484717;
    }

    @Override
    public final int[] getLut() {
        return new OxfordLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Oxford";
    }
}
