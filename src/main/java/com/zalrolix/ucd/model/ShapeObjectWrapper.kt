/*
 * Wraps a nullable list of possibly-null ShapeObject entries as one Parcelable.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShapeObjectWrapper(var shapeObject: List<ShapeObject?>? = null):Parcelable{}
