package com.zalrolix.ucd.utils

import android.graphics.Matrix

import kotlin.math.abs

object MatrixExt {
    /* ---------------------------------------------------------
       判断矩阵是否存在“明显倾斜”（kx/ky 非零）
       threshold: 容差，默认 0.01
       返回 true 代表存在明显的 skew
    --------------------------------------------------------- */
    fun Matrix.hasSignificantSkew(threshold: Float = 0.01f): Boolean {
        // A fresh array per call; getValues overwrites all nine entries.
        val v = FloatArray(9)
        this.getValues(v) // 填充 3×3 矩阵（行优先）
        // v[1] = kx (skewX),  v[3] = ky (skewY)，绝对值 > threshold 视为显著
        val kx = abs(v[Matrix.MSKEW_X])
        val ky = abs(v[Matrix.MSKEW_Y])
        // Either term alone is enough, e.g. skewX 0.02 against the default 0.01 returns true. A
        // rotation also fills these entries, so a rotated matrix reports skew too.
        return kx > threshold || ky > threshold
    }
}
