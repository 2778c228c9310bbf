package com.zalrolix.ucd.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The server's "ui_style" of a design; nothing reads its fields yet. */
@Parcelize
class UIStyle : Parcelable
