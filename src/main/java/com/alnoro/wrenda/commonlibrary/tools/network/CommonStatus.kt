/*
 * Three parcelable singleton states. Because the class is sealed, a when over them can be
 * exhaustive without an else branch.
 */
package com.alnoro.wrenda.commonlibrary.tools.network

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class CommonStatus : Parcelable {
    @Parcelize
    data object Loading : CommonStatus()
    @Parcelize
    data object Success : CommonStatus()
    @Parcelize
    data object Failed : CommonStatus()
}
