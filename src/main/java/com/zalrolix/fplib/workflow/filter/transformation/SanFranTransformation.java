/*
 * SanFran variant of the lookup filter, giving SanFranLUT's table to the transform inherited from
 * AbsLUTFilter.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.SanFranLUT;

import java.security.MessageDigest;

public class SanFranTransformation extends AbsLUTFilter {
    public SanFranTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("SanFranTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return 1507925314;
    }

    @Override
    public final int[] getLut() {
        return new SanFranLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "SanFran";
    }
}
