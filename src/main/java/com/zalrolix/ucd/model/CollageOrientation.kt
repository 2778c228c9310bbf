package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One orientation a collage side offers. The designer only carries the list from the side to its
 * template, reading none of an entry's fields, so it holds none.
 */
@Parcelize
class CollageOrientation : Parcelable
