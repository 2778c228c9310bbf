/*
 * Describes one graphic slot read from JSON. It holds the image file, signed URL, language,
 * default flag, optional effects, and its position and stacking order. As a BaseUCDSlot subclass,
 * it can be handled as a general slot.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * x, y and zIndex override BaseUCDSlot members, and their values are also passed to the superclass
 * constructor, whose other arguments are null here. x and y default to 0.0 and isDefault to 0 only
 * when the Kotlin constructor omits them; zIndex and signedUrl must always be given.
 */
@Parcelize
data class GraphicObject(@SerializedName("sub_template_id")
                         val subTemplateId:Int? = -1,
                          @SerializedName("ucd_item_id")
                         val ucdItemId: String? = "",
                         @SerializedName("file")
                         val file: String? = null,
                         @SerializedName("is_default")
                         val isDefault:Int? = 0,
                         @SerializedName("lang")
                         val lang: String? = null,
                         @SerializedName("x")
                         override var x:Double? = 0.0,
                         @SerializedName("y")
                         override var y:Double? = 0.0,
                         @SerializedName("z_index")
                         override var zIndex: Int?,
                          @SerializedName("signed_url")
                        val signedUrl: String?,
                             @SerializedName("effects")
                        val effects: UUCDEffects? = null
                        ) : BaseUCDSlot(null, x, y, null, null, zIndex), Parcelable
