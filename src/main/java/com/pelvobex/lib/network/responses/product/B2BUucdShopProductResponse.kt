/*
 * Holds the server's reply for a shop product page as one immutable object that Gson fills from
 * JSON, using the key named in each @SerializedName annotation. The reply bundles the outcome
 * fields (code, message, result, success) with the product, its attributes, designs, options and
 * selections, pricing and shipping hints, banners, overlays, upsell and gift options, review
 * figures and warning texts. @Parcelize lets the whole object travel inside an Intent or Bundle,
 * so screens can hand it on without requesting it again.
 */
package com.pelvobex.lib.network.responses.product

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.zalrolix.ucd.model.CartOverflowInfo
import com.zalrolix.ucd.model.MorePoInfo
import com.zalrolix.ucd.model.MultiPersInfo
import com.zalrolix.ucd.model.PageSetting
import com.zalrolix.ucd.model.PromoBannerContent
import com.zalrolix.ucd.model.SAUpsellInfo
import com.zalrolix.ucd.model.ShareData
import com.zalrolix.ucd.model.categorys.OverlayInfo
import kotlinx.parcelize.Parcelize

/**
 * Several property names differ from their JSON keys: has_favorite_attr becomes supportFavorite,
 * style_banner becomes bannerUrl, gift_bag_tip becomes upsellTips, related_upsell_info becomes
 * upsellInfo, and overlays becomes overlayInfos. Renaming a property is therefore safe, but
 * changing a key string breaks parsing. scorePerDesign, reviewCountPerDesign and
 * reviewTotalPerDesign have no defaults, so Kotlin generates no no-argument constructor. Plain
 * Gson then creates the object without running the constructor, and a missing key leaves its field
 * null, 0 or false rather than the declared default. The current non-null defaults are already 0
 * and false, so they match. A non-zero default added later would not be applied during parsing.
 * Code that builds this class directly must pass those three values. Parcelize writes and reads
 * every constructor property, so any new property needs a type that Parcelize can parcel.
 */
@Parcelize
data class B2BUucdShopProductResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("default_design") val defaultDesign: DefaultDesign? = null,
    @SerializedName("next_quantity_price_info") val nextQuantityPriceInfo: UucdNextQuantityPriceInfo? = null,
    @SerializedName("earliest_arrive_time") val earliestArriveTime: String? = null,
    @SerializedName("display_earliest_available_date") val displayEarliestAvailableDate: Int? = null,
    @SerializedName("shipping_desc") val shippingDesc: String? = null,
    @SerializedName("you_may_also_like_designs")
    val youMayAlsoLikeDesigns: ArrayList<YouMayAlsoLikeDesignsItem>? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("product") val product: Product? = null,
    @SerializedName("product_attributes") val productAttributes: List<ProductAttribute>? = null,
    @SerializedName("product_designs") val productDesigns: List<ProductDesign>? = null,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("product_options") val productOptions: List<ProductOption?>? = null,
    @SerializedName("product_selections") val productSelections: List<ProductSelection?>? = null,
    @SerializedName("product_type_id") val productTypeId: String? = null,
    @SerializedName("result") val result: String? = null,
    @SerializedName("success") val success: Boolean? = null,
    @SerializedName("reference") val reference: String? = null,
    @SerializedName("thread_key") val threadKey: String? = null,
    @SerializedName("banner") val banner: PromoBannerContent? = null,
    @SerializedName("add_more_po") val addMorePo: MorePoInfo? = null,
    @SerializedName("default_selected") val defaultSelected: List<String>? = null,
    @SerializedName("need_update_app") val needUpdateApp: Boolean? = null,
    @SerializedName("is_multi_prices") val isMultiPrices: Boolean? = null,
    @SerializedName("has_favorite_attr") val supportFavorite: Boolean = false,
    @SerializedName("is_favorite") val isFavorite: Boolean? = null,
    @SerializedName("is_new") val isNew: Int = 0,
    @SerializedName("share_data") val shareData: ShareData? = null,
    @SerializedName("check_inventory") val checkInventory: Int = 0,
    @SerializedName("page_settings") val pageSetting: PageSetting? = null,
    @SerializedName("designer_banner") val designerBanner: String? = null,
    @SerializedName("style_banner") val bannerUrl: String? = null,
    @SerializedName("sample_image_overlays") val sampleImageOverlays: SampleImageOverlays? = null,
    @SerializedName("is_update_mips") val isUpdateMips: Int = 0,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("overlays") val overlayInfos: List<OverlayInfo>? = null,
    @SerializedName("overlays_pad") val overlayInfosPad: List<OverlayInfo>? = null,
    @SerializedName("overlay_info") val overlayInfo: OverlayInfo? = null,
    @SerializedName("overlay_info_ipad") val overlayInfoPad: OverlayInfo? = null,
    @SerializedName("ai_sticker_overlay") val aiStickerOverlay: String? = null,
    @SerializedName("add_another_info") val addAnotherInfo: OverlayInfo? = null,
    @SerializedName("show_add_another_po") val showAddAnotherPo: Boolean? = null,
    @SerializedName("show_gift_bag") val showGiftBag: Boolean? = null,
    @SerializedName("show_tissue_paper") val showTissuePaper: Boolean? = null,
    @SerializedName("cta_button_name") val ctaButtonName: String? = null,
    @SerializedName("pager_title_name") val pagerTitleName: String? = null,
    @SerializedName("related_upsell_info") val upsellInfo: SAUpsellInfo? = null,
    @SerializedName("badge_url") val badgeUrl: String? = null,
    @SerializedName("gift_bag_tip") val upsellTips: String? = null,
    @SerializedName("multi_pers_info") val multiPersInfo: MultiPersInfo? = null,
    @SerializedName("support_different_design") val supportDifferentDesign: Int = 0,
    @SerializedName("score_per_design") val scorePerDesign: Float?,
    @SerializedName("review_count_per_design") val reviewCountPerDesign: Int?,
    @SerializedName("review_total_per_design") val reviewTotalPerDesign: Int?,
    @SerializedName("cart_overflow_info") val cartOverflowInfo: CartOverflowInfo? = null,
    @SerializedName("prop65_warning_type") val prop65WarningType: Int = 0,
    @SerializedName("prop65_warning_text") val prop65WarningText: String? = null,
    @SerializedName("prop65_warning_html") val prop65WarningHtml: String? = null,
    @SerializedName("product_qty") val productQty: ProductQty? = null
): Parcelable
