/*
 * Holds one shopping-cart line as decoded by Gson, whose @SerializedName keys map snake_case JSON
 * onto the properties, plus two client-only flags. Every constructor parameter has a default, so
 * Kotlin emits a no-argument constructor on the JVM, which Gson uses; keys absent from the JSON
 * therefore keep these defaults. Equality, the view-type selector and the option helpers all read
 * the same mainOptions, isCartUpsell and isAccessory values, so one item is enough to pick a row
 * layout and decide how editing is offered.
 */
package com.zalrolix.fpa.model

import com.google.gson.annotations.SerializedName

/**
 * stateId is declared Any?, so Gson fills it with whatever JSON type arrives, for example a Double
 * for 3 or a String for "3", and those two do not compare equal. Its default is a fresh Any(),
 * which equals only itself, so two items built without a stateId are never equal.
 */
data class ShoppingCartItem(
    @SerializedName("abbr")
    val abbr: String = "",
    @SerializedName("amount")
    val amount: Int = 0,
    @SerializedName("base_price")
    val basePrice: Int = 0,
    @SerializedName("caption")
    val caption: String = "",
    @SerializedName("design_id")
    val designId: String = "",
    @SerializedName("design_name")
    val designName: String = "",
    @SerializedName("discount_amount")
    val discountAmount: Int = 0,
    @SerializedName("discount_price")
    val discountPrice: Int = 0,
    @SerializedName("extra_items")
    val extraItems: List<Any> = listOf(),
    @SerializedName("finish")
    val finish: String = "",
    @SerializedName("free")
    val free: Boolean = false,
    @SerializedName("guid")
    val guid: String = "",
    @SerializedName("index")
    val index: Int = 0,
    @SerializedName("is_cancelled")
    val isCancelled: Int = 0,
    @SerializedName("is_main_product")
    val isMainProduct: Boolean = false,
    @SerializedName("is_return_pending")
    val isReturnPending: Int = 0,
    @SerializedName("is_temp")
    val isTemp: String = "",
    @SerializedName("item_id")
    val itemId: String = "",
    @SerializedName("option_info_list")
    val optionInfoList: List<OptionInfo> = listOf(),
    @SerializedName("parent_item_id")
    val parentItemId: Int = 0,
    @SerializedName("preview_images")
    val previewImages: String? = "",
    @SerializedName("price")
    val price: Int = 0,
    @SerializedName("amountDesc")
    val amountDesc: String = "",
    @SerializedName("product_type_id")
    val productTypeId: String = "",
    @SerializedName("quantity")
    val quantity: Int = 0,
    @SerializedName("qty_editable")
    val qtyEditable: Boolean = false,
    @SerializedName("quantity_editable")
    val quantityEditable: Boolean = true,
    @SerializedName("size")
    val size: String = "",
    @SerializedName("state_display")
    val stateDisplay: String = "",
    @SerializedName("state_id")
    val stateId: Any? = Any(),
    @SerializedName("title")
    val title: String = "",
    @SerializedName("sub_title")
    val subTitle: String? = "",
    @SerializedName("upsellings")
    val shoppingCartUpsellings: List<ShoppingCartUpselling>? = null,
    @SerializedName("voucher")
    val voucher: Int = 0,
    @SerializedName("upselling_title")
    val upsellingTitle: String = "",
    @SerializedName("preview_url")
    val previewUrl: String = "",
    @SerializedName("preview_fallback_url")
    val previewFallbackUrl: String = "",
    @SerializedName("editInvisible")
    val editInvisible: Boolean? = false,
    @SerializedName("saveInvisible")
    val saveInvisible: Boolean? = false,
    @SerializedName("real_cart_item_id")
    val realCartItemId: String? = "",
    @SerializedName("main_options")
    val mainOptions: List<MainOption> = listOf(),
    @SerializedName("is_accessory")
    val isAccessory: Boolean = false,
    @SerializedName("design_editable")
    val designEditable: Boolean = false,
    @SerializedName("item_deletable")
    val itemDeletable: Boolean = true,
    @SerializedName("ai_template_name")
    val aiTemplateName: String? = null,
    // Client-side state, not serialized
    @Transient
    val isCartUpsell: Boolean = false,
    @Transient
    var editMode: Boolean = false,
) {
    // Compares every constructor property in turn and returns false at the first mismatch, so the
    // client-side isCartUpsell and editMode flags take part too. Since editMode is a var,
    // switching it on an item makes that item unequal to a copy taken before the change.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShoppingCartItem) return false

        if (abbr != other.abbr) return false
        if (amount != other.amount) return false
        if (basePrice != other.basePrice) return false
        if (caption != other.caption) return false
        if (designId != other.designId) return false
        if (designName != other.designName) return false
        if (discountAmount != other.discountAmount) return false
        if (discountPrice != other.discountPrice) return false
        // extraItems is List<Any>, so this relies on the elements' own equals; Gson decodes JSON
        // objects into maps and arrays into lists, which compare by content.
        if (extraItems != other.extraItems) return false
        if (finish != other.finish) return false
        if (free != other.free) return false
        if (guid != other.guid) return false
        if (index != other.index) return false
        if (isCancelled != other.isCancelled) return false
        if (isMainProduct != other.isMainProduct) return false
        if (isReturnPending != other.isReturnPending) return false
        if (isTemp != other.isTemp) return false
        if (itemId != other.itemId) return false
        if (optionInfoList != other.optionInfoList) return false
        if (parentItemId != other.parentItemId) return false
        if (previewImages != other.previewImages) return false
        if (price != other.price) return false
        if (amountDesc != other.amountDesc) return false
        if (productTypeId != other.productTypeId) return false
        if (quantity != other.quantity) return false
        if (qtyEditable != other.qtyEditable) return false
        if (quantityEditable != other.quantityEditable) return false
        if (size != other.size) return false
        if (stateDisplay != other.stateDisplay) return false
        if (stateId != other.stateId) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (shoppingCartUpsellings != other.shoppingCartUpsellings) return false
        if (voucher != other.voucher) return false
        if (upsellingTitle != other.upsellingTitle) return false
        if (previewUrl != other.previewUrl) return false
        if (previewFallbackUrl != other.previewFallbackUrl) return false
        if (editInvisible != other.editInvisible) return false
        if (saveInvisible != other.saveInvisible) return false
        if (realCartItemId != other.realCartItemId) return false
        if (mainOptions != other.mainOptions) return false
        if (isAccessory != other.isAccessory) return false
        if (designEditable != other.designEditable) return false
        if (itemDeletable != other.itemDeletable) return false
        if (aiTemplateName != other.aiTemplateName) return false
        // These flags never come from JSON, yet they count here, so a decoded item and the same
        // item marked as a cart upsell are unequal.
        if (isCartUpsell != other.isCartUpsell) return false
        if (editMode != other.editMode) return false

        return true
    }

    // 2 = cart upsell, 1 = accessory, 0 = regular item
    val itemViewType: Int
        get() = when {
            // Checked before isAccessory, so an item with both flags set gets view type 2.
            isCartUpsell -> 2
            isAccessory -> 1
            else -> 0
        }

    fun isSingleEditable(): Boolean {
        // Counts options whose editInvisible is false. For flags [true, false, true] the count is
        // 1 and this returns true, while [false, false] gives 2 and returns false.
        return mainOptions.isNotEmpty() && mainOptions.count { option: MainOption -> option.editInvisible.not() } == 1
    }

    fun isNoOptionEditable(): Boolean {
        // An empty list counts as having no editable option; otherwise every option must have
        // editInvisible set. This is true exactly when editableMainOption is null.
        return mainOptions.isEmpty() || mainOptions.all { option: MainOption -> option.editInvisible }
    }

    // Returns the first option with editInvisible false, in list order. When isSingleEditable is
    // true it is the only such option; with several editable options the later ones are ignored.
    val editableMainOption: MainOption?
        get() = mainOptions.find { option: MainOption -> !option.editInvisible }
}
