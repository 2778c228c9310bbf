/*
 * Converter that casts its argument to zzvj and returns a new Text.Symbol built from it and the
 * Matrix fixed at construction.
 */
package com.google.mlkit.vision.text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvj;

public final class zzb implements zzu {
    public final Matrix zza;

    public zzb(Matrix matrix) {
        this.zza = matrix;
    }

    @Override
    public final Object zza(Object o) {
        // Any argument that is not a zzvj throws ClassCastException here.
        zzvj symbol = (zzvj) o;
        Matrix matrix = this.zza;
        return new Text.Symbol(symbol, matrix);
    }
}
