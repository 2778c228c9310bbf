/*
 * Supplies the Charlottetown color table to the inherited lookup transform, with a fixed cache
 * key, hash and display name.
 */
package com.zalrolix.fplib.workflow.filter.transformation;

import android.content.Context;

import com.zalrolix.fplib.workflow.filter.data.CharlottetownLUT;

import java.security.MessageDigest;

public class CharlottetownTransformation extends AbsLUTFilter {
    public CharlottetownTransformation(Context context) {
        super(context);
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update("CharlottetownTransformation".getBytes());
    }

    @Override
    public final int hashCode() {
        return 1657330439;
    }

    @Override
    public final int[] getLut() {
        return new CharlottetownLUT().colorTable;
    }

    @Override
    public final String getFilterName() {
        return "Charlottetown";
    }
}
