/*
 * Supplies the Eunice color table to the inherited 3D lookup transform, with a fixed cache key,
 * hash and name.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.EuniceLUT;

import java.security.MessageDigest;

public class EuniceTransformation extends AbsLUTFilter {
    public EuniceTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("EuniceTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return 159270038;
    }

    @Override
    public final int[] getLut() {
        return new EuniceLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Eunice";
    }
}
