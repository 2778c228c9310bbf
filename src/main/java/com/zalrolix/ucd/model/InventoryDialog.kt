/*
 * Dialog text: title, content and two button labels, all defaulting to null, which gives the
 * no-argument constructor.
 */
package com.zalrolix.ucd.model

import com.google.gson.annotations.SerializedName
import org.parceler.Parcel

@Parcel
data class InventoryDialog(
    val title: String? = null,
    val content: String? = null,
    @SerializedName("button_text")
    val buttonText: String? = null,
    @SerializedName("button_close_text")
    val buttonCloseText: String? = null)
