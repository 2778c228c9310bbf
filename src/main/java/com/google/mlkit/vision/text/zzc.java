/*
 * Converter that casts its argument to zzvb and returns a new Text.Element built from it and the
 * Matrix fixed at construction.
 */
package com.google.mlkit.vision.text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvb;

public final class zzc implements zzu {
    public final Matrix zza;

    public zzc(Matrix matrix) {
        this.zza = matrix;
    }

    @Override
    public final Object zza(Object o) {
        // Any argument that is not a zzvb throws ClassCastException here.
        zzvb element = (zzvb) o;
        Matrix matrix = this.zza;
        return new Text.Element(element, matrix);
    }
}
