package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The settings of one form widget child: its label, the choices it offers and the value the
 * user picked, which the form views write back in place.
 */
@Parcelize
data class Addition(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("form_key")
    val formKey: String? = null,
    @SerializedName("list")
    val list: List<ListItem> = emptyList(),
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("required")
    val required: Boolean = false,
    @SerializedName("max_length")
    val maxLength: Int? = null,
    @SerializedName("info_po_url")
    val infoPoUrl: String? = null,
    /** The display path of the photo the user chose for an upload child. */
    var selectPhotoUrl: String? = null,
    /** The background image's address, with {name} standing for the chosen value. */
    @SerializedName("url")
    val url: String? = null
) : Parcelable
