/*
 * Declares the HTTP endpoints the app calls for product listing and search, item creation, photo
 * upload and background removal, cart, layout, pricing, favorites, calendar and AI sticker work,
 * as one Retrofit service interface whose implementation Retrofit generates at runtime. Suspend
 * functions return the converted body directly, while the few that return Call must be run by the
 * caller with execute or enqueue. Paths starting with a slash resolve against the host root,
 * ignoring any path in the base URL; the rest are appended to the base URL. Several methods post
 * to the same path, told apart only by their query maps or by which fields they send.
 */
package com.zalrolix.ucd.network

import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.ProgressRequestBody
import com.zalrolix.ucd.kt.CardMatchResponse
import com.zalrolix.ucd.kt.RecommendDesignRequest
import com.zalrolix.ucd.kt.RecommendDesignResponse
import com.zalrolix.ucd.model.AIPosterResponse
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.BusinessPriceListRequest
import com.zalrolix.ucd.model.BusinessPriceListResponse
import com.zalrolix.ucd.model.CanvasPreviewResponse
import com.zalrolix.ucd.model.CartItemListRequest
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.FavoriteProductResponse
import com.zalrolix.ucd.model.GenerateEditPreviewResponse
import com.zalrolix.ucd.model.GetItemPreviewResponse
import com.zalrolix.ucd.model.InDesignRequest
import com.zalrolix.ucd.model.InventoryResponse
import com.zalrolix.ucd.model.NonFlashPhotoUploadResponse
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.model.ProductListFilterRes
import com.zalrolix.ucd.model.ProductReviewsResponse
import com.zalrolix.ucd.model.SaveXmlResponse
import com.zalrolix.ucd.model.SearchProductListResponse
import com.zalrolix.ucd.model.SearchProductListResponseV2
import com.zalrolix.ucd.model.SearchScene
import com.zalrolix.ucd.model.SearchSuggestResponse
import com.zalrolix.ucd.model.UCDCalendarThemesResponse
import com.zalrolix.ucd.model.UCDCalendarUpgradeSizePOResponse
import com.zalrolix.ucd.model.UCDDefaultResponse
import com.zalrolix.ucd.model.UCDDesignResponse
import com.zalrolix.ucd.model.UCDGetCalendarThemeTemplateResponse
import com.zalrolix.ucd.model.UCDGetHolidaysResponse
import com.zalrolix.ucd.model.UCDMagicMessageResponse
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.model.UCDQRCodeResponse
import com.zalrolix.ucd.model.UCDSelectCoverResponse
import com.zalrolix.ucd.model.UCDSelectLayoutResponse
import com.zalrolix.ucd.model.UCDTemplateResponse
import com.zalrolix.ucd.model.UUCDDetectPhotoResponse
import com.zalrolix.ucd.model.UUCDPhotoUploadResponse
import com.zalrolix.ucd.model.UcdNextQuantityResponse
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.model.UpdateDesignLocationResponse
import com.zalrolix.ucd.model.UpdateItemResponse
import com.zalrolix.ucd.model.aisticker.AiStickerRemainResponse
import com.zalrolix.ucd.model.aisticker.BaseAiStickerResponse
import com.zalrolix.ucd.model.aisticker.DeletePhotoData
import com.zalrolix.ucd.model.aisticker.DeletePhotoResponse
import com.zalrolix.ucd.model.aisticker.GenerateStickersData
import com.zalrolix.ucd.model.categorys.CategoryResponse
import com.zalrolix.ucd.model.categorys.UUCDListResponse
import com.pelvobex.lib.network.responses.product.B2BUucdNextQtyPriceResponse
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.DuplicatePhotoResponse

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Tag

/**
 * Retrofit skips null values for Query and Field parameters, so each nullable argument here is
 * left out of the request rather than sent as an empty value. Kotlin default arguments, such as
 * action = "service" in saveToXmlFile, are filled in at the call site, so the proxy receives the
 * default value. For suspend functions returning a bare body type, a non-2xx status throws an
 * HttpException, whereas those returning Response, such as searchProducts and the first pair of
 * favorites calls, hand back error statuses for the caller to check. Some methods mix Query and
 * Field, splitting their arguments between the URL and the form body.
 */
interface UCDApiStores {

    /**
     * The request header asks any cache the client has, such as an OkHttp cache, to accept a
     * stored response up to 10 seconds old, so repeated opens of the same category within that
     * window may be answered without reaching the server. The slug is required; passing null for
     * pageSize or categorySource drops those parameters from the URL entirely. The query name here
     * is pageSize, while fetchCategoryData uses per_page, so the two listing endpoints do not
     * share a paging parameter name.
     */
    @GET("shop/get_sti_products_by_category")
    @Headers("Cache-Control:public,max-age=10")
    suspend fun fetchStiCategoryData(
        @Query("slug") slug: String,//category slug
        @Query("pageSize") pageSize: Int?,
        @Query("category_source") categorySource: String?
    ): CategoryResponse?

    @GET("shop_detail")
    suspend fun shopProduct(
        @Query("design_id") designId: String?,
        @Query("qty") lastInputCardQuantity: Int?,
        @Query("slug") slug: String?,
        @Query("product_type_id") productTypeId: String?,
        @Query("raster_id") selectedRasterId: String?,
        @Query("option_id") optionId: String?,
        @Query("variant_id") variantId: String?,
        @Query("die_cut_id") dieCutId: String?,
        @Query("color") color: String?,
        @Query("foil_color_id") foilColorId: String?,
        @Query("create_from") sourceFrom: String?,
        @Query("search") searchTerm: String?,
        @Query("category_source") categorySource: String?,
        @Query("custom_photo_info") customPhotoInfo: String?,
        @Query("custom_color_id") customColorId: String?
    ): UcdShopProductResponse?

    @FormUrlEncoded
    @POST("create_item")
    suspend fun createUcdItem(
        @Field("design_id") designId: String,
        @Field("product_type_id") productTypeId: String?,
        @FieldMap optionMap: Map<String, String>,
        @Field("theme_id") themeId: Int,
        @Field("slug") slug: String,
        @Field("add_to_cart") addToCart: Int,
        @Field("quantity") quantity: Int,
        @Field("extra_param") extraParam: String? = null,
        @Field("upsell_to_cart_item_id") upsell_to_cart_item_id: String? = null,
        @Field("create_from") createFrom: String? = null, // 来源
        @Field("category_source") categorySource: String? = null,
        @Field("orientation") orientation: String? = null, // 横竖版
        @Field("custom_photo_info") customPhotoInfo: String? = null,
    ): CreateUCDTemplateResponse?

    // grouped items
    @FormUrlEncoded
    @POST("create_item")
    suspend fun createItemWithGroupItem(
        @Query("design_id") designId: String,
        @Query("product_type_id") productTypeId: String?,
        @Query("theme_id") themeId: Int,
        @Query("slug") slug: String,
        @Query("add_to_cart") addToCart: Int,
        @Query("quantity") quantity: Int,
        @Query("item_id") itemId: String?,
        @Query("extra_param") extraParam: String?,
        // group item param
        @QueryMap itemGroups: Map<String, String>,
        @Query("upsell_to_cart_item_id") upsell_to_cart_item_id: String?,
        @Field("create_from") createFrom: String?, // 来源
        @Field("category_source") categorySource: String?,
    ): CreateUCDTemplateResponse?

    @FormUrlEncoded
    @POST("cart/get_item_preview")
    suspend fun getItemPreview(
        @Field("item_id") itemId: String?
    ): GetItemPreviewResponse?

    @GET("ucd/get_template")
    suspend fun getUCDTemplate(
        @Query("item_id") itemId: String,
        @Query("source") source: String?,
        @Query("product_type_id") productTypeId: String?,
        @Query("action_from") actionFrom: String?
    ): UCDTemplateResponse?

    // uploadPhoto
    @Multipart
    @POST("photo")
    fun uploadPhoto(
        @PartMap partMap: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part?,
        @Tag listener: ProgressRequestBody.ProgressListener?
    ): Call<PhotoUploadResponse>

    //uploadRemotePhoto
    @FormUrlEncoded
    @POST("photo_remote")
    fun uploadRemotePhoto(
        @FieldMap fieldMap: Map<String, String>,
        @Tag listener: ProgressRequestBody.ProgressListener?
    ): Call<PhotoUploadResponse>

    //remove background
    @FormUrlEncoded
    @POST("ips/cut_out_bg")
    fun ipsCutOutBg(
        @Field("design_id") designId: String,
        @Field("item_id") itemId: String,
        @Field("guid") guid: String,
        @Field("work_dir") workDir: String,
        @Field("file_data") fileData: String?,
        @Field("head_cutting") headCutting: Int?
    ): Call<PhotoUploadResponse>

    /**
     * Unlike ipsCutOutBg, this call sends only item_id, work_dir and guid, all non-null, and posts
     * to a path under ucd rather than ips; both decode into PhotoUploadResponse. It returns a
     * Call, not a suspend result, so nothing is sent until the caller runs execute, which blocks
     * the calling thread, or enqueue, which delivers the result on a callback. A Call can be run
     * only once, and clone gives a fresh one for a retry. No Tag is attached, so no progress
     * listener travels with this request, unlike uploadPhoto and uploadRemotePhoto.
     */
    @FormUrlEncoded
    @POST("ucd/cut_out_bg")
    fun cutOutBg(
        @Field("item_id") itemId: String,
        @Field("work_dir") workDir: String,
        @Field("guid") guid: String
    ): Call<PhotoUploadResponse>

    /**
     * Every field is nullable, and Retrofit omits each null one, so a call that passes only
     * filename sends just that field; with all four null the form body is empty. Non-string values
     * are written in their string form, so a rotate of 90.0 goes out as 90.0, not as 90. The three
     * edit settings travel as separate form fields next to the file name. The result comes back as
     * GenerateEditPreviewResponse through the suspend call, and is null when the response has no
     * body.
     */
    @FormUrlEncoded
    @POST("ucd/generate_edit_preview")
    suspend fun generateEditPreview(
        @Field("filter") filter: String?,
        @Field("rotate") rotate: Double?,
        @Field("flop") flop: String?,
        @Field("filename") filename: String?
    ): GenerateEditPreviewResponse?


    @FormUrlEncoded
    @POST("add_item_to_cart")
    suspend fun addItemToCart(
        @Field("item_id") itemId: String,
        @Field("data_type") datatype: Int,
        @Field("work_dir") workDir: String?,
        @Field("file_data") fileData: String?,
        @Field("proceed_to_preview_page") proceedToPreviewPage: Int,
        @Field("edit_design_id") editDesignId: Int?,
        @Field("filter_img") filterImg: Boolean,
        @Field("die_cut_id") dieCutId: Int,
        @Field("foil_stamp_color_id") foilStampColorId: Int,
        @Field("fs_stamp_id") foilStampId: Int,
        @Field("comments") comments: String?,
        @Field("proof_requested") proofRequestedId: Int?,
        @Field("custom_service_id") customServiceId: String?,
        @Field("is_single_card") isSingleCard: Int?,
        @Field("recipients") recipients: String?,
        @Field("upgrade_cardstock") upgradeCardstock: Int?,
        @Field("is_myself") isMyself: Int?,
        @Field("option_id") optionId: String?,
        @Field("default_texts_count") defaultTextsCount: Int?,
        @Field("design_id") designId: String?,
        @Field("back_layout_id") backLayoutId: String?,
        @Field("category_code") categoryCode: String?,
        @Field("category_source") categorySource: String?,
        @Field("locations") locations: String?,
        @Field("not_add_to_cart") notAddToCart: Int?,
        @Field("parent_item_id") parentItemId: String?,
    ): AddToCartResponse?


    //addItemToChartforCalendar
    @FormUrlEncoded
    @POST("add_item_to_cart")
    suspend fun addItemToCart(
        @Field("item_id") itemId: String,
        @Field("collage_data") collageData: String,
        @Field("parent_item_id") parentItemId: String?
    ): AddToCartResponse?


    @FormUrlEncoded
    @POST("ucd/select_layout")
    suspend fun selectLayout(
        @Field("item_id") itemId: String,
        @Field("panel_id") panelId: String,
        @Field("layout_id") selectedLayoutId: String,
        @Field("is_admin") isAdmin: Int,
        @Field("is_myorder") isMyOrder: Int,
        @Field("side") side: String,
        @Field("photo_models") photoModels: String,
        @Field("text_models") textModels: String,
        @Field("asset_models") assetModels: String,
        @Field("ws_id") workspaceId: String,
        @Field("tpl_id") subTemplateId: Int,
        @Field("edge_mask_width") edgeMaskWidth: Double,
        @Field("layout_different") layoutDifferent: Int,
        @Field("color") textColor: String,
        @Field("match_layout") matchLayout: Int,
        @Field("paper_type") paperType: String,
        @Field("back_design_type") backDesignType: String,
        @Field("background_color") backgroundColor: String,
        @Field("background_different") backgroundDifferent: Int,
        @Field("color_pattern_change") colorPatternChange: Int,
        @Field("default_text") defaultText: String,
        @Field("asset_back_logo_removed") assetBackLogoRemoved: String,
        @Field("print_w") printW: Double,
        @Field("print_h") printH: Double,
        @Field("web_w") webW: Double,
        @Field("web_h") webH: Double,
        @Field("font") font: String,
        @Field("have_back_logo") haveBackLogo: Int,
        @Field("is_demo") isDemo: Int,
        @Field("is_mobile") isMobile: Int,
    ): UCDSelectLayoutResponse?

    @FormUrlEncoded
    @POST("/api/app.uucd_pdp_info")
    suspend fun getMdUucdPdpInfoForSAMonthly(
        @QueryMap queryMap: Map<String, String>,
        @FieldMap field: Map<String, String>,
    ): B2BUucdShopProductResponse?

    @FormUrlEncoded
    @POST("/api/")
    suspend fun getMdUucdPdpInfoFP(
        @QueryMap queryMap: Map<String, String>,
        @FieldMap field: Map<String, String>,
    ): B2BUucdShopProductResponse?

    @GET("/api/design.uucd_detail")
    suspend fun shopUucdProductForSAMonthly(@QueryMap queryMap: Map<String, String>): B2BUucdShopProductResponse?

    @GET("/api/")
    suspend fun shopUucdProductForFP(@QueryMap queryMap: Map<String, String>): B2BUucdShopProductResponse?

    @GET("uucd/shop_detail")
    suspend fun shopUucdProduct(
        @Query("product_id") productId: String,
        @Query("design_id") designId: String?,
        @Query("option_id") optionId: String?,
        @Query("quantity") lastInputQuantity: Int?,
        @Query("search") searchTerm: String?,
        @Query("preselect_item_id") preselectItemId: String?,
        @Query("category_source") categorySource: String?,
        @Query("preselect_attrs") preselectAttrs: String?,
        @Query("main_item_id") mainItemId: String?,
    ): B2BUucdShopProductResponse?

    @GET("product/reviews")
    suspend fun shopUucdProductReviews(
        @Query("product_id") productId: String?,
        @Query("design_id") designId: String?
    ): ProductReviewsResponse?

    // /api/
    @FormUrlEncoded
    @POST("/api/")
    suspend fun aiDesignPoster(
        @QueryMap queryMap: Map<String, String>,
        @FieldMap field: Map<String, String>,
    ): AIPosterResponse?


    @FormUrlEncoded
    @POST("/api/design.get_template")
    suspend fun changeUcdTemplateSizeForSAMonthly(
        @QueryMap queryMap: Map<String, String>,
        @FieldMap field: Map<String, String>,
    ): UCDTemplateResponse?

    @FormUrlEncoded
    @POST("/api/app.uucd_create_item")
    suspend fun createUucdItemForSAMonthly(
        @QueryMap queryMap: Map<String, String>,
        @FieldMap field: Map<String, String>,
    ): CreateUCDTemplateResponse?

    @FormUrlEncoded
    @POST("/api/")
    suspend fun createUucdItemForFP(
        @QueryMap queryMap: Map<String, String>,
        @FieldMap field: Map<String, String>,
    ): CreateUCDTemplateResponse?

    @GET("/api/")
    suspend fun shopUucdProductListForFP(@QueryMap queryMap: Map<String, String>): UUCDListResponse?

    @GET("/api/design.uucd_list")
    suspend fun shopUucdProductListForSAMonthly(@QueryMap queryMap: Map<String, String>): UUCDListResponse?

    @FormUrlEncoded
    @POST("uucd/create_item")
    suspend fun createUucdItem(
        @Field("attr_value_string") attrValueString: String,
        @Field("sku_id") skuId: String?,
        @Field("product_id") productId: String,
        @Field("quantity") quantity: Int,
        @Field("related_design_id") relatedDesignId: String?,
        @Field("option_id") optionId: String?,
        @Field("variant_id") variantId: String?,
        @Field("design_id") designId: String?,
        @Field("category_id") categoryId: String?,
        @Field("item_id") itemId: String?,
        @Query("category_source") categorySource: String?,
        @Query("same_customize_items") sameCustomizeItems: String?,
        @Query("design_extra_data") designExtraData: String?,
        @Query("upsell_item_id") mainItemId: String?,
        @Query("replace_item_id") replaceItemId: String?
    ): CreateUCDTemplateResponse?

    @POST("design/get_vector_render_text")
    suspend fun inDesign(@Body request: InDesignRequest): ResponseBody?

    @POST("/api/")
    suspend fun inDesignForFP(
        @QueryMap queryMap: Map<String, String>,
        @Body request: InDesignRequest
    ): ResponseBody?

    @POST("design/get_vector_preview")
    suspend fun getVectorPreview(@Body request: InDesignRequest): ResponseBody?

    @POST("/api/")
    suspend fun getVectorPreviewForFP(
        @QueryMap queryMap: Map<String, String>,
        @Body request: InDesignRequest
    ): ResponseBody?

    @GET("shop/get_single_card_filters")
    suspend fun getSCCategoryFilterBy(@Query("slug") slug: String): ProductListFilterRes

    /**
     * Asks any client cache for a response no more than 10 seconds old, the same window used by
     * the other category and filter listings below and by fetchStiCategoryData above. Only the
     * slug is sent, with no paging, boosting or category_source parameter, so unlike
     * fetchCategoryData the caller cannot choose the page size here. The result decodes into the
     * same CategoryResponse type as those listings. getSCCategoryFilterBy, which requests
     * get_single_card_filters, carries no cache header and declares a non-null
     * ProductListFilterRes return.
     */
    @Headers("Cache-Control:public,max-age=10")
    @GET("shop/single_card_list")
    suspend fun fetchSCCategoryData(@Query("slug") slug: String): CategoryResponse?

    @Headers("Cache-Control:public,max-age=10")
    @GET("shop/get_filters_by_slug")
    suspend fun getProductListFilterBy(@Query("slug") slug: String): ProductListFilterRes?

    @Headers("Cache-Control:public,max-age=10")
    @GET("shop/get_products_by_category")
    suspend fun fetchCategoryData(
        @Query("slug") slug: String,//category slug
        @Query("per_page") perPage: Int?,
        @Query("boosted_pids") boostedPids: String?,
        @Query("boosted_dids") boostedDids: String?,
        @Query("category_source") categorySource: String,
    ): CategoryResponse?

    @GET("search")
    suspend fun searchProducts(
        @Query("search") searchTerm: String?,
        @Query("filter") filter: String?,
        @Query("source") source: String?,
        @Query("page") page: Int?,
        @Query("per_page") pageSize: Int?
    ): Response<SearchProductListResponse>?

    @GET("search")
    @Headers("Cache-Control:public,max-age=10")
    suspend fun searchStiProductV2(
        @Query("search") searchTerm: String?,
        @Query("source") source: String?,
        @Query("page") page: Int?,
        @Query("per_page") pageSize: Int?
    ): SearchProductListResponseV2

    /**
     * Uses a 60 second cache window, six times the 10 seconds on the listing and search calls, so
     * the same term typed again within a minute can be answered from a client cache. The scene
     * parameter is a SearchScene object, which Retrofit turns into text through the registered
     * converters, falling back to its toString, so the value sent depends on that type. A null
     * searchTerm, categoryId or searchScene leaves that parameter out; with all three null, the
     * request carries no query string at all.
     */
    @GET("search/suggest")
    @Headers("Cache-Control:public,max-age=60")
    suspend fun searchSuggest(
        @Query("search") searchTerm: String?,
        @Query("category_id") categoryId: String?,
        @Query("scene") searchScene: SearchScene?
    ): SearchSuggestResponse?

    @GET("uucd/check_inventory")
    suspend fun checkInventory(
        @Query("product_id") productId: String,
        @Query("design_id") designId: String?,
        @Query("option_id") optionId: String,
        @Query("sku_id") skuId: String?,
        @Query("quantity") quantity: Int
    ): InventoryResponse?

    @GET("uucd/duplicate_photo")
    suspend fun duplicatePhoto(
        @Query("work_dir") workDir: String?,
        @Query("guid") guid: String?,
        @Query("is_transparent") isTransparent: Int
    ): DuplicatePhotoResponse?

    /**
     * 判断logo
     */
    @Multipart
    @POST("uucd/detect_logo_text")
    suspend fun detectUUCDPhoto(
        @PartMap partMap: HashMap<String?, RequestBody?>
    ): UUCDDetectPhotoResponse?

    @GET("upgrade_calendar")
    suspend fun calendarUpgradeSize(
        @Query("item_id") itemId: String?
    ): UCDCalendarUpgradeSizePOResponse?

    @FormUrlEncoded
    @POST("ucd/save_collage_data")
    suspend fun saveCollageData(
        @Field("item_id") itemId: String,
        @Field("collage_data") collageData: String
    ): UpdateItemResponse?

    @POST("common/design_recommend")
    suspend fun recommendDesigns(@Body designList: RecommendDesignRequest): RecommendDesignResponse?

    @GET("common/get_qr_code")
    suspend fun getQRCode(
        @Query("work_dir") workDir: String? = null,
        @Query("text") text: String,
        @Query("width") width: Int? = null,
        @Query("color") color: String,
        @Query("cut_out_bg") cutOutBg: Int? = 0,
        @Query("need_upload") needUpload: Int? = 0,
        @Query("side") side: String? = "",
        @Query("asset_id") assetId: String? = null,
    ): UCDQRCodeResponse?

    @POST("batch_add_item_to_cart")
    suspend fun batchAddItemToCart(@Body cartItems: CartItemListRequest): AddToCartResponse?

    @GET("uucd/pricing_detail")
    suspend fun getB2bPcNextQuantityInfo(
        @Query("pc_product_id") productId: String,
        @Query("design_id") designId: String,
        @Query("retail_price") msrp: Int,
        @Query("sku_id") skuId: String?,
        @Query("quantity") lastInputQuantity: Int,
        @Query("category_source") categorySource: String?
    ): B2BUucdNextQtyPriceResponse?

    @GET("uucd/pricing_detail_b2b")
    suspend fun getUucdNextQuantityPriceInfo(
        @Query("product_id") productId: String,
        @Query("design_id") designId: String?,
        @Query("option_id") optionId: String,
        @Query("sku_id") skuId: String?,
        @Query("per_id") perId: Int?,
        @Query("quantity") lastInputQuantity: Int,
        @Query("category_source") categorySource: String?,
        @Query("attr_value_string") attrValueString: String?
    ): B2BUucdNextQtyPriceResponse?

    @GET("product/pricingDetail")
    suspend fun getNextQuantityPriceInfo(
        @Query("design_id") designId: String,
        @Query("product_type_id") productTypeId: String?,
        @Query("slug") slug: String?,
        @Query("option_id") optionId: String,
        @Query("variant_id") variantId: String,
        @Query("die_cut_id") dieCutId: String,
        @Query("color") color: String?,
        @Query("foil_color_id") foilColorId: String?,
        @Query("raster_id") rasterId: String?,
        @Query("quantity") quantity: Int,
        @Query("extra_param") extraParam: String?,
        @Query("create_from") sourceFrom: String?
    ): UcdNextQuantityResponse?

    @POST("common/get_business_price_list")
    suspend fun getBusinessPriceList(@Body request: BusinessPriceListRequest): BusinessPriceListResponse?

    @GET("shop/get_card_match")
    suspend fun getCardMatch(
        @Query("slug") slug: String,
        @Query("pageSize") pageSize: Int?,
    ): CardMatchResponse?

    @FormUrlEncoded
    @POST("ucd/get_3d_preview")
    suspend fun getThreeDPreview(
        @Field("item_id") itemId: String?,
        @Field("view") view: String?
    ): CanvasPreviewResponse?


    @FormUrlEncoded
    @POST("get_calendar_theme_template")
    suspend fun getCalendarThemeTemplate(
        @Field("work_dir") workDir: String?,
        @Field("design_id") designId: String?
    ): UCDGetCalendarThemeTemplateResponse?

    @Multipart
    @POST("photo/non_flash_photo")
    suspend fun uploadNonFlashPhoto(
        @PartMap partMap: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part?
    ): NonFlashPhotoUploadResponse?

    @Multipart
    @POST("photo/add_uucd_logo")
    suspend fun uploadUUCDPhoto(
        @PartMap partMap: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part?
    ): UUCDPhotoUploadResponse?

    @FormUrlEncoded
    @POST("favorites")
    suspend fun addProductToFavorites(
        @Field("design_id") designId: String?,
        @Field("diecut_id") diecutId: Int?,
        @Field("element_id") elementId: Int?,
        @Field("is_folded") isFolded: Int?,
        @Field("slug") slug: String?
    ): Response<FavoriteProductResponse>?

    @DELETE("favorites")
    suspend fun removeProductFromFavorites(
        @Query("design_id") designId: String?,
        @Query("diecut_id") diecutId: Int?,
        @Query("slug") slug: String?
    ): Response<FavoriteProductResponse>?

    @FormUrlEncoded
    @POST("favorites")
    suspend fun addProductToFavorites(
        @Field("design_id") designId: String?
    ): FavoriteProductResponse?

    @DELETE("favorites")
    suspend fun removeProductFromFavorites(
        @Query("design_id") designId: String?
    ): FavoriteProductResponse?

    @FormUrlEncoded
    @POST("shop/stock_notify")
    suspend fun soldOutAndNotifyMe(
        @Field("design_id") designId: String?,
        @Field("option_id") selectedOptionId: String?,
        @Field("variant_id") selectedVariantId: String?,
        @Field("email") email: String?
    ): UCDDefaultResponse?

    @FormUrlEncoded
    @POST("uucd/update_design_location")
    suspend fun updateLocationName(
        @Field("item_id") itemId: String?,
        @Field("locations") locations: String?
    ): UpdateDesignLocationResponse?

    @GET("magic_messages")
    suspend fun magicMessage(
        @Query("message") message: String,
        @Query("item_id") itemId: String,
        @Query("layout_id") layoutId: String,
        @Query("previous_msg") previousMsg: String
    ): UCDMagicMessageResponse?

    @GET("preview_design")
    suspend fun previewDesign(@Query("item_id") itemId: String): UCDPreviewResponse?

    @FormUrlEncoded
    @POST("ucd/save_to_xml")
    suspend fun saveToXmlFile(
        @Query("action") action: String = "service",
        @Field("data_type") datatype: Int,
        @Field("action") postAction: String,
        @Field("work_dir") workDir: String?,
        @Field("file_data") fileData: String?,
        @Field("proceed_to_preview_page") proceedToPreviewPage: Int,
        @Field("edit_design_id") editDesignId: Int?,
        @Field("filter_img") filterImg: Boolean,
        @Field("file_type") fileType: String? = null,
        @Field("die_cut_id") dieCurtId: Int? = null,
        @Field("foil_stamp_id") foilStampId: Int? = null,
        @Field("upgrade_cardstock") upgradeCardStock: Int? = null,
        @Field("option_id") optionId: String? = null,
        @Field("foil_stamp_color_id") foilStampColorId: Int? = null,
        @Field("back_layout_id") backLayoutId: String? = null,
        @Field("element_id") elementId: Int? = null,
        @Field("default_texts_count") defaultTextsCount: Int? = null
    ): SaveXmlResponse?

    @FormUrlEncoded
    @POST("uucd/update_item")
    suspend fun updateUucdItem(
        @Field("item_id") itemId: String,
        @Field("sku_rel_id") skuId: String,
        @Field("quantity") quantity: Int,
        @Field("custom_design_extra_data") customDesignExtraData: String?,
        @Query("same_customize_items") sameCustomizeItems: String?,
    ): CreateUCDTemplateResponse?

    @FormUrlEncoded
    @POST("/composite")
    @Streaming
    suspend fun ipsCompositeImage(
        @Query("c") c: String,
        @Query("async") async: Int,
        @Query("generateLargePreview") generateLargePreview: Int,
        @Query("output") output: Int,
        @Field("file") file: String,
        @Field("composite") composite: String
    ): ResponseBody?

    @GET("ucd/get_ra_template")
    suspend fun getRAUCDTemplate(@Query("item_id") itemId: String,
                                  @Query("ra_design_id") raDesignId: String?,
                                  @Query("ra_type") raType: String?,
                                  @Query("cart_id") cartId: String?): CreateUCDTemplateResponse?

    @GET("ucd/get_ea_template")
    suspend fun getEAUCDTemplate(@Query("item_id") itemId: String,
                                  @Query("ea_design_id") raDesignId: String?,
                                  @Query("ea_type") raType: String?,
                                  @Query("cart_id") cartId: String?): CreateUCDTemplateResponse?


    @GET("get_calendar_holidays")
    suspend fun getCalendarHolidays(@Query("year") year: String?): UCDGetHolidaysResponse?

    @GET("get_templates_by_category")
    suspend fun getCoverList(): UCDSelectCoverResponse?

    @GET("get_calendar_themes")
    suspend fun getCalendarThemes(@Query("work_dir") workDir: String?, @Query("option_id") optionId: String?): UCDCalendarThemesResponse?

    @GET("ucd/get_design")
    suspend fun getDesign(@Query("design_id") designId: String,
                          @Query("item_id") itemId: String?
    ): UCDDesignResponse?

    @GET("ai_sticker/get_user_photos")
    suspend fun getUserPhotos(
        @Query("item_id") itemId: String,
    ): BaseAiStickerResponse

    /**
     * Sends DeletePhotoData as the request body, serialised by whichever converter factory the
     * Retrofit instance was built with, with no form encoding. The declared return type is
     * non-null, so a successful response with an empty body makes the suspend call throw instead
     * of returning null, and any non-2xx status throws HttpException. Callers need to catch both,
     * unlike the calls earlier in the interface whose nullable return lets an empty body come back
     * as null.
     */
    @POST("ai_sticker/delete_user_photo")
    suspend fun deleteUserPhoto(
        @Body deletePhotoData: DeletePhotoData,
    ): DeletePhotoResponse

    /**
     * Posts GenerateStickersData as the body and decodes into BaseAiStickerResponse, the same type
     * returned by getUserPhotos, getAIStickerPhotos and getAiStickerTaskResult, so one response
     * shape is read for listing and for generating. Like the other sticker calls, it returns a
     * non-null type, which makes an empty body or an error status surface as an exception from the
     * suspend call rather than as null. It is a POST with a body, while the photo and result
     * lookups around it are GETs that carry their identifiers in the query string.
     */
    @POST("ai_sticker/generate_stickers")
    suspend fun generateAiStickers(
        @Body generateStickersData: GenerateStickersData,
    ): BaseAiStickerResponse

    /**
     * Both item_id and task_id are non-null Strings, so Kotlin rejects null at compile time and
     * each request carries both parameters. It sends the two identifiers together, whereas
     * getAiStickerTaskResult sends only task_id and getUserPhotos only item_id; all three decode
     * into BaseAiStickerResponse. Being a GET, the values go into the URL query string, encoded by
     * Retrofit, so characters such as spaces or ampersands in an id are escaped rather than
     * breaking the query.
     */
    @GET("ai_sticker/get_photos")
    suspend fun getAIStickerPhotos(
        @Query("item_id") itemId: String,
        @Query("task_id") taskId: String,
    ): BaseAiStickerResponse

    /**
     * Takes no parameters, so every call requests the same URL. No Cache-Control header is set
     * here, unlike the listing endpoints, so whether a stored reply can be reused depends on the
     * server's response headers and the client's cache setup. The non-null AiStickerRemainResponse
     * return means an empty body throws from the suspend call rather than yielding null.
     */
    @GET("ai_sticker/get_remain_usage")
    suspend fun getAiStickerRemainUsage(): AiStickerRemainResponse

    /**
     * Sends only task_id, with no item_id, and decodes into the same BaseAiStickerResponse as
     * generateAiStickers and getAIStickerPhotos, so a caller can read the reply with the same code
     * whichever of them produced it. The suspend function resumes once this single request
     * finishes, and nothing here repeats the request. Any waiting for a task to complete has to be
     * driven by the caller, which can call this again with the same task_id.
     */
    @GET("ai_sticker/get_task_result")
    suspend fun getAiStickerTaskResult(
        @Query("task_id") taskId: String
    ): BaseAiStickerResponse

}
