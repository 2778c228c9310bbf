/*
 * Converter that casts its argument to zzuz and returns a new Text.TextBlock built from it and the
 * Matrix fixed at construction.
 */
package com.google.mlkit.vision.text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz;

public final class zza implements zzu {
    public final Matrix zza;

    public zza(Matrix matrix) {
        this.zza = matrix;
    }

    @Override
    public final Object zza(Object o) {
        // Any argument that is not a zzuz throws ClassCastException here.
        zzuz block = (zzuz) o;
        Matrix matrix = this.zza;
        return new Text.TextBlock(block, matrix);
    }
}
