/*
 * Converter that casts its argument to zzvd and returns a new Text.Line built from it, the stored
 * Matrix and two floats read from the same zzvd.
 */
package com.google.mlkit.vision.text;

import android.graphics.Matrix;

import com.google.android.gms.internal.mlkit_vision_text_common.zzu;
import com.google.android.gms.internal.mlkit_vision_text_common.zzvd;

public final class zzd implements zzu {
    public final Matrix zza;

    public zzd(Matrix matrix) {
        this.zza = matrix;
    }

    @Override
    public final Object zza(Object o) {
        zzvd line = (zzvd) o;
        // The zzb() value goes in as the constructor's third argument and zza() as its fourth.
        float first = line.zzb();
        float second = line.zza();
        Matrix matrix = this.zza;
        return new Text.Line(line, matrix, first, second);
    }
}
