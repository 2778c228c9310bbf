/*
 * A parcelable record pairing a form key and a photo URL with a fixed photo id and editable edit
 * info, so it can be passed through a Parcel.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ISMPhotoEditInfo (
    var formKey: String?,
    var photoUrl: String?,
    val photoId: String,
    var editInfo: String
) : Parcelable
