/*
 * Parcelable type with no fields, so its instances carry no data.
 */
package com.zalrolix.fpa.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
class EmptyData : Parcelable
