/*
 * Models one entry of an Option value list as read by Gson, mapping snake_case JSON keys to
 * properties.
 */
package unnamed

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Unlike the other keys, priceDesc uses its camelCase name. The price is a nullable Float, while
 * priceDesc, optionId, optionName, optionKey and fpaProductTypeId are typed non-null.
 */
@Parcelize
data class OptionValue(
        @SerializedName("option_id")
        val optionId: String,
        @SerializedName("option_name")
        val optionName: String,
        @SerializedName("option_wordwrap_name")
        val optionWordwrapName: String?,
        @SerializedName("option_key")
        val optionKey: String,
        @SerializedName("price")
        val price: Float?,
        @SerializedName("priceDesc")
        val priceDesc: String,
        @SerializedName("amount_color")
        val amountColor: String?,
        @SerializedName("design_id")
        val designId: String?,
        @SerializedName("fpa_product_type_id")
        val fpaProductTypeId: String,
        @SerializedName("default_selected")
        val defaultSelected: Boolean?
) : Parcelable
