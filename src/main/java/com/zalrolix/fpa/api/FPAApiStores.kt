/*
 * Declares the Retrofit service for the backend's category, search, design, sizing, pricing, cart,
 * reorder, template and upload calls. Most members are suspend functions that return the parsed
 * body, while appPreload and both upload methods return a Call that does nothing until executed or
 * enqueued. Many take a caller-built FieldMap, so the fields sent depend wholly on the caller.
 * Several overloads share one endpoint, notably prints.get_price, and differ only in the fields
 * sent or the type the reply is parsed into.
 */
package com.zalrolix.fpa.api

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.ProgressRequestBody
import com.zalrolix.fpa.model.AccessoryResponse
import com.zalrolix.fpa.model.CanvasUpsells
import com.zalrolix.fpa.model.CategoryPills
import com.zalrolix.fpa.model.DesignPriceData
import com.zalrolix.fpa.model.DesignWelcomeResponse
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fpa.model.EmptyData
import com.zalrolix.fpa.model.FPACommonResponse
import com.zalrolix.fpa.model.MyPhotoArtResponse
import com.zalrolix.fpa.model.OptionValue
import com.zalrolix.fpa.model.ReorderResponse
import com.zalrolix.fpa.model.SearchSuggestion
import com.zalrolix.fpa.model.SelectSizeData
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpa.model.UpgradeCanvasResponse
import com.zalrolix.fpa.model.UpsellOptionResponse
import com.zalrolix.fpa.repository.RemoteCartParams
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.model.ProductListFilterRes
import com.zalrolix.ucd.model.UCDTemplateResponse
import com.zalrolix.ucd.model.categorys.CategoryResponse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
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
import retrofit2.http.Tag
import retrofit2.http.Url

import unnamed.PdpDetailData

interface FPAApiStores {

    /**
     * 默认缓存10s
     */
    @POST("/api/design.get_products_by_category")
    @Headers("Cache-Control:public,max-age=10")
    @FormUrlEncoded
    suspend fun fetchCategoryData(
        @Field("slug") slug: String,
        @Field("limit") pageSize: Int?,
        @Field("section_key") sectionKey: String
    ): CategoryResponse


    /**
     * 默认缓存10s
     */
    @POST("/api/design.search")
    @Headers("Cache-Control:public,max-age=10")
    @FormUrlEncoded
    suspend fun search(
        @Field("search") key: String,
        @Field("slug") slug: String,
        @Field("section_key") sectionKey: String,
        @Field("page") page: Int?,
        @Field("limit") perPage: Int?,
    ): CategoryResponse

    /**
     * 默认缓存60s
     */
    @POST("/api/design.search_suggest")
    @Headers("Cache-Control:public,max-age=60")
    @FormUrlEncoded
    suspend fun getSearchSuggestion(@Field("search") key: String): SearchSuggestion

    /**
     * Not suspend: the caller must execute or enqueue the returned Call, and the body becomes a
     * JSONObject only if the Retrofit instance has a converter that produces one.
     */
    @POST("/api/app.preload")
    fun appPreload(): Call<JSONObject>

    /**
     * 默认缓存10s
     */
    @GET("/api/design.get_filters_by_category")
    @Headers("Cache-Control:public,max-age=10")
    suspend fun getProductListFilterBy(
        @Query("slug") slug: String,
    ): ProductListFilterRes

    /**
     * 默认缓存10s
     */
    @POST("/api/design.get_search_category_pills")
    @Headers("Cache-Control:public,max-age=10")
    @FormUrlEncoded
    suspend fun getSearchCategoryPills(@Field("category_id") categoryId: String?): CategoryPills

    /**
     * The caller's map supplies every form field, and the reply is read through the
     * FPACommonResponse wrapper with an UpgradeCanvasResponse payload.
     */
    @FormUrlEncoded
    @POST("/api/app.make_canvas")
    suspend fun makeCanvas(@FieldMap fieldMap: Map<String, String>): FPACommonResponse<UpgradeCanvasResponse>

    /**
     * Same endpoint as getCanvasUpsells; the two differ only in whether the reply is parsed as
     * UpsellOptionResponse or CanvasUpsells.
     */
    @FormUrlEncoded
    @POST("/api/app.get_upsells")
    suspend fun getUpsells(@FieldMap fieldMap: Map<String, String>): FPACommonResponse<UpsellOptionResponse>

    @POST("/api/design.welcome")
    @FormUrlEncoded
    suspend fun designWelcome(
        @Field("section_key") sectionKey: String? = null,
        @Field("slug") slug: String? = null
    ): DesignWelcomeResponse

    @POST("/api/cart.get_accessories")
    suspend fun getAccessories(): AccessoryResponse

    @POST("/api/cart.save_for_later_item_ids")
    suspend fun getMyPhotoArt(): MyPhotoArtResponse

    /**
     * Update po info status
     */
    @POST("/api/app.update_po_info")
    @FormUrlEncoded
    suspend fun updatePOInfo(@FieldMap fieldMap: Map<String, String>): FPACommonResponse<EmptyData>

    /**
     * selectSize and selectSizeGetPOInfo parse the same SelectSizeData type from different
     * endpoints, so one payload class must fit both replies.
     */
    @FormUrlEncoded
    @POST("/api/app.select_size")
    suspend fun selectSize(@FieldMap fieldMap: Map<String, String>): FPACommonResponse<SelectSizeData>

    @FormUrlEncoded
    @POST("/api/app.get_po_info")
    suspend fun selectSizeGetPOInfo(@FieldMap fieldMap: Map<String, String>): FPACommonResponse<SelectSizeData>


    /**
     * For optionId "A", quantity 2 and a null sectionKey, the form holds only option_id=A and
     * quantity=2, because a null field is dropped.
     */
    @FormUrlEncoded
    @POST("/api/design.pricing_subtotal")
    suspend fun getDesignPrice(
        @Field("option_id") optionId: String,
        @Field("quantity") quantity: Int,
        @Field("section_key") sectionKey: String?
    ): FPACommonResponse<DesignPriceData>

    @FormUrlEncoded
    @POST("/api/design.detail")
    suspend fun getPdpDetail(@FieldMap fieldMap: Map<String, String>): FPACommonResponse<PdpDetailData>

    @FormUrlEncoded
    @POST("/api/app.get_upsells")
    suspend fun getCanvasUpsells(@FieldMap fieldMap: Map<String, String>): FPACommonResponse<CanvasUpsells>

    /**
     * First of several prints.get_price calls; this one defaults fromWhere to shoppingcart and
     * expects optionValue already serialised into one string.
     */
    @FormUrlEncoded
    @POST("/api/prints.get_price")
    suspend fun updateCartItem(
        @Field("fromWhere") from: String = "shoppingcart",
        @Field("item_id") itemId: String,
        @Field("optionValue") optionValue: String
    ): ShoppingCartResponse

    /**
     * Same endpoint and response type as the overload above, but the caller's map replaces the
     * three fixed fields, including the fromWhere default.
     */
    @FormUrlEncoded
    @POST("/api/prints.get_price")
    suspend fun updateCartItem(@FieldMap fieldMap: Map<String, String>): ShoppingCartResponse

    /**
     * Sends remoteCartParams as a ready-made string, whereas getCartPrice sends the same field
     * from a RemoteCartParams object.
     */
    @FormUrlEncoded
    @POST("/api/prints.get_price")
    suspend fun updateCart(
        @Field("fromWhere") from: String,
        @Field("remoteCartParams") remoteCartParams: String
    ): ShoppingCartResponse

    @FormUrlEncoded
    @POST("/api/prints.get_price")
    suspend fun getCartPrice(
        @Field("fromWhere") from: String,
        @Field("remoteCartParams") params: RemoteCartParams?
    ): ShoppingCartResponse

    /**
     * Add an item to the shopping cart.
     */
    @POST("/api/cart.add_item_to_cart")
    @FormUrlEncoded
    suspend fun addItemToCart(@Field("accessory_data") data: String): AddToCartResponse

    /**
     * Add an item to the shopping cart.
     */
    @POST("/api/cart.add_item_to_cart")
    @FormUrlEncoded
    suspend fun addItemToCart(
        @FieldMap fieldMap: Map<String, String>
    ): AddToCartResponse


    /**
     * The reorder fields come wholly from the caller's map, and the reply is not wrapped in
     * FPACommonResponse.
     */
    @FormUrlEncoded
    @POST("/api/customer.reorder")
    suspend fun reorder(@FieldMap fieldMap: Map<String, String>): ReorderResponse


    /**
     * Sends a single item_id field; the reply type EditTemplateResponse differs from the
     * UCDTemplateResponse of the design.get_template calls below.
     */
    @FormUrlEncoded
    @POST("/api/cart.edit_item")
    suspend fun getUcdTemplate(@Field("item_id") itemId: String): EditTemplateResponse

    /**
     * Two overloads share design.get_template: this one sends product_id, product_type_id and a
     * required source, the other sends fpa_product_type_id, and null ids are omitted.
     */
    @FormUrlEncoded
    @POST("/api/design.get_template")
    suspend fun changeUcdTemplateSize(
        @Field("item_id") itemId: String,
        @Field("design_id") designId: String?,
        @Field("product_id") productId: String?,
        @Field("product_type_id") productTypeId: String?,
        @Field("source") source: String
    ): UCDTemplateResponse


    @FormUrlEncoded
    @POST("/api/design.get_template")
    suspend fun changeUcdTemplateSize(
        @Field("item_id") itemId: String,
        @Field("design_id") designId: String?,
        @Field("fpa_product_type_id") fpaProductId: String?,
    ): UCDTemplateResponse

    /**
     * The default OptionValue("saveforlater", "1") becomes text like any non-String field, through
     * a registered string converter or toString().
     */
    @FormUrlEncoded
    @POST("/api/prints.get_price")
    suspend fun cartSaveForLater(
        @Field("fromWhere") from: String = "shoppingcart",
        @Field("item_id") itemId: String,
        @Field("optionValue") optionValue: OptionValue = OptionValue("saveforlater", "1")
    ): ShoppingCartResponse


    @POST("/api/app.create_item")
    @FormUrlEncoded
    suspend fun createItem(
        @FieldMap fieldMap: Map<String, String?>
    ): CreateUCDTemplateResponse

    @Multipart
    @POST
    fun uploadPhoto(
        @PartMap partMap: HashMap<String, RequestBody>,
        @Part file: MultipartBody.Part?,
        @Tag listener: ProgressRequestBody.ProgressListener?,
        @Url url: String = AppInfo.getFPAUploadUrl() + "/api/prints.upload.ucd_local"
    ): Call<PhotoUploadResponse>

    /**
     * Form-encoded counterpart of uploadPhoto that sends the caller's fields instead of file bytes
     * to the ucd_remote address; the tag and URL work the same way.
     */
    @FormUrlEncoded
    @POST
    fun uploadRemotePhoto(
        @FieldMap fieldMap: Map<String, String>,
        @Tag listener: ProgressRequestBody.ProgressListener?,
        @Url url: String = AppInfo.getFPAUploadUrl() + "/api/prints.upload.ucd_remote"
    ): Call<PhotoUploadResponse>


}
