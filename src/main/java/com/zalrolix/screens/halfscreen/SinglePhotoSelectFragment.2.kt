package com.zalrolix.screens.halfscreen

import android.graphics.Matrix
import kotlin.math.atan2

@Suppress("unused")
fun Matrix.getRotationAngle(): Float {
    val pointVals = FloatArray(9)
    this.getValues(pointVals)
    // Skew-x holds minus the sine, so negating the rounded atan2 gives the rotation in whole
    // degrees.
    val angle = Math.round(atan2(pointVals[Matrix.MSKEW_X], pointVals[Matrix.MSCALE_X]) * (180 / Math.PI)).toFloat()
    return -angle
}

@Suppress("unused")
fun Matrix.values() : FloatArray {
    val values = FloatArray(9)
    this.getValues(values)
    return values
}
