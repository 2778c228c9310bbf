/*
 * Detroit variant of the lookup filter, handing DetroitLUT's table to the transform inherited from
 * AbsLUTFilter.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import com.zalrolix.fplib.workflow.filter.data.DetroitLUT;

import java.security.MessageDigest;

public class DetroitFilterTransformation extends AbsLUTFilter {
    /**
     * Protected, so only this package or subclasses create it, and it passes null as the context
     * the base class keeps.
     */
    protected DetroitFilterTransformation() {
        super(null);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("DetroitFilterTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return -1357288484;
    }

    @Override
    public final int[] getLut() {
        return new DetroitLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Detroit";
    }
}
