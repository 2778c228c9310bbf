/*
 * Plain holder pairing an optional bitmap with its item and sub-template ids.
 */
package com.zalrolix.ucd.model

import android.graphics.Bitmap

data class UCDBitmapModel(
    val bitmap: Bitmap?,
    val itemId: String,
    val subTemplateId: String
)
