/*
 * Declares the Retrofit service for the app's backend: each method names one endpoint path and how
 * its arguments are encoded, and Retrofit generates the implementation. Form-encoded methods send
 * @Field and @FieldMap values as an application/x-www-form-urlencoded body. Call methods are run
 * by the caller with execute or enqueue, while Observable methods start when subscribed, for
 * example with an ApiCallback. Every result is parsed as an org.json JSONObject, which needs a
 * converter for that type on the Retrofit instance, and the Observable returns need an RxJava 3
 * call adapter.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FPApiStores {
    /**
     * int fields such as product_type_id go out as decimal text, and a null String field is left
     * out of the form rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("/api/design.ai_generate_print")
    Call<JSONObject> aiGeneratePrint(@Field("cart_id") String cart_id,
                                     @Field("photo_id") String photo_id,
                                     @Field("guid") String guid,
                                     @Field("template_name") String template_name,
                                     @Field("product_type_id") int product_type_id,
                                     @Field("output_size") String output_size);

    /**
     * app_keys goes into the query string while map fills the form body; a null value in either
     * map makes Retrofit throw while building the request.
     */
    @FormUrlEncoded
    @POST("/api/selfservice.cancel_order_v2")
    Call<JSONObject> cancelOrderV2(@QueryMap Map<String, String> app_keys,
                                   @FieldMap Map<String, Object> map);

    /**
     * The JSONObject becomes a form value through Retrofit's string conversion, which is
     * toString() unless a registered converter supplies another, so the field carries JSON text;
     * fullMatch is sent as its decimal digits.
     */
    @FormUrlEncoded
    @POST("/api/service.check_bad_words")
    Observable<JSONObject> checkBadWords(@Field("sentences") JSONObject sentences,
                                         @Field("full_match") int fullMatch);

    /**
     * account.create is also the path of loginUsingFacebookToken and loginUsingGoogleToken, and
     * the three differ only in which fields they send; this one sends password and login_type.
     */
    @FormUrlEncoded
    @POST("/api/account.create")
    Observable<JSONObject> createAccount(@Field("first_name") String firstName,
                                         @Field("last_name") String lastName,
                                         @Field("email") String email,
                                         @Field("password") String password,
                                         @Field("invite_code") String inviteCode,
                                         @Field("invite_link") String inviteLink,
                                         @Field("login_type") String loginType);

    @FormUrlEncoded
    @POST("/api/customer.deleting_account_extra_data")
    Call<JSONObject> deletingAccountExtraData(@FieldMap Map<String, Object> map);

    /**
     * Each subscription to a returned Observable issues a fresh request, so subscribing twice
     * posts the email twice.
     */
    @FormUrlEncoded
    @POST("/api/account.email_verification")
    Observable<JSONObject> emailVerify(@Field("email") String email);

    @FormUrlEncoded
    @POST("/api/account.forgot_password")
    Observable<JSONObject> forgetPassword(@Field("email") String email);

    /**
     * from and limit are sent exactly as the given strings, so callers format the numbers
     * themselves.
     */
    @FormUrlEncoded
    @POST("/api/albums.album")
    Call<JSONObject> getAlbumInfo(@Field("album_id") String albumId,
                                  @Field("include_album") String includeAlbum,
                                  @Field("from") String from,
                                  @Field("limit") String limit);

    @FormUrlEncoded
    @POST("/api/albums.list")
    Call<JSONObject> getAlbumList(@Field("from") String from, @Field("limit") String limit);

    @POST("/api/site.app_upgrade")
    Observable<JSONObject> getAppUpdateInfo();

    @POST("/api/service.get_branch_url")
    Observable<JSONObject> getBranchUrl();

    @POST("/api/prints.get_bt_token")
    Observable<JSONObject> getBtToken();

    @POST("/api/ai.get_configs")
    Observable<JSONObject> getChatGPTConfig();

    @FormUrlEncoded
    @POST("/api/ai.generate_magic_message")
    Observable<JSONObject> getChatGPTMessage(@Field("prompt") String prompt,
                                             @Field("max_length") int len);

    @GET
    Call<JSONObject> getContentFromUrl(@Url String url);

    @FormUrlEncoded
    @POST("/api/app.get_address_countries")
    Observable<JSONObject> getCountryList(@FieldMap Map<String, Object> params);

    /**
     * This path has no leading slash, so it resolves under the base URL's path: a base path of
     * /v1/ gives /v1/api/padesign.preview. Paths starting with /api/ begin at the host root
     * instead. The same applies to every api/padesign method below.
     */
    @FormUrlEncoded
    @POST("api/padesign.preview")
    Call<JSONObject> getDesignPreview(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/service.get_device_info")
    Observable<JSONObject> getDeviceMarketName(@Field("model") String model);

    @FormUrlEncoded
    @POST("/api/customer.get_gift_message_link")
    Observable<JSONObject> getGiftMessage(@Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("/api/service.get_google_access_token")
    Observable<JSONObject> getGoogleAccessToken(@Field("redirect_uri") String redirectUri,
                                                @Field("grant_type") String grantType,
                                                @Field("code") String code);

    @FormUrlEncoded
    @POST("/api/service.get_google_geolocation")
    Call<JSONObject> getGoogleGeolocation(@FieldMap Map<String, Object> map);

    /**
     * This and getContentFromUrl are the only GET methods; this one takes no parameters.
     */
    @GET("/api/livechat.get_group_detail")
    Observable<JSONObject> getGroupDetail();

    @FormUrlEncoded
    @POST("api/padesign.get_design")
    Call<JSONObject> getHolidayCardTemplate(@FieldMap Map<String, String> map);

    /**
     * books.preview and books.pc_preview both take an Object-valued map, and each value is
     * converted to text the same way as a single field.
     */
    @FormUrlEncoded
    @POST("/api/books.preview")
    Observable<JSONObject> getISeeMePreviewData(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api/books.pc_preview")
    Observable<JSONObject> getImagePreviewData(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api/service.get_instagram_access_token")
    Observable<JSONObject> getInstagramAccessToken(@Field("code") String code,
                                                   @Field("redirect_uri") String redirectUri);

    @FormUrlEncoded
    @POST("/api/customer.get_invoice")
    Observable<JSONObject> getInvoice(@Field("order_id") String orderId, @Field("type") String type);

    @FormUrlEncoded
    @POST("/api/livechat.open_chat")
    Observable<JSONObject> getLiveChatInfo(@Field("country") String country);

    @POST("/api/service.get_location_info")
    Call<JSONObject> getLocationInfo();

    @FormUrlEncoded
    @POST("/api/service.get_location_poi")
    Call<JSONObject> getLocationPoi(@FieldMap Map<String, Object> map);

    /**
     * MultiDataCall fills client_params with a JSON request id and multiple_data with its refresh
     * keys, and it passes a null experiment_names, which is dropped from the form.
     */
    @FormUrlEncoded
    @POST("/api/app.launch")
    Observable<JSONObject> getMultiData(@Field("client_params") String clientParams,
                                        @Field("experiment_names") String experimentNames,
                                        @Field("multiple_data") String multipleData);

    @FormUrlEncoded
    @POST("/api/site.get_mydeals_drawer")
    Observable<JSONObject> getMyDealsList(@Field("upsellType") String upsellType,
                                          @Field("deeplink") String deeplink);

    /**
     * fbInstallReferrer may be null; the field is then omitted and the form body has no fields.
     */
    @FormUrlEncoded
    @POST("/api/app.get_onboarding_flow")
    Call<JSONObject> getOnboardingInfo(@Field("fb_install_referrer") @Nullable String fbInstallReferrer);

    /**
     * This endpoint takes the order id under orderID, while getGiftMessage and getInvoice send
     * order_id; keep each endpoint's spelling.
     */
    @FormUrlEncoded
    @POST("/api/customer.get_thumbnail_list")
    Observable<JSONObject> getOrderThumbnailList(@Field("orderID") String orderId);

    @POST("/api/customer.get_selected_photos")
    Observable<JSONObject> getOrderedPhotos();

    /**
     * Shares its path with getDesignPreview and getPreviewData but sends four fixed fields instead
     * of a caller-built map.
     */
    @FormUrlEncoded
    @POST("api/padesign.preview")
    Observable<JSONObject> getPCPreview(@Field("pcu_type") String pcuType,
                                        @Field("configuration_id") String configurationId,
                                        @Field("product_id") String productId,
                                        @Field("personalizations") String personalizations);

    @FormUrlEncoded
    @POST("/api/site.get_product_data")
    Observable<JSONObject> getPCUProductData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/books.get_templates")
    Observable<JSONObject> getPCUTemplates(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/padesign.preview")
    Call<JSONObject> getPreviewData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/site.get_products")
    Observable<JSONObject> getProducts(@Field("client_params") String clientParams);

    @FormUrlEncoded
    @POST("/api/site.get_single_ab")
    Observable<JSONObject> getSingleAB(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("/api/slazzer.cutout_ornament")
    Call<JSONObject> getSlazzerCutOutPhoto(@Field("guid") String guid,
                                           @Field("pcu_type") String pcuType,
                                           @Field("pcu_size") String pcuSize);

    /**
     * Typed as HashMap rather than Map, so callers must pass a HashMap; the same holds for every
     * other HashMap-typed parameter below.
     */
    @FormUrlEncoded
    @POST("/api/slazzer.remove_image_background_v2")
    Call<JSONObject> getSlazzerImageByGuidV2(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("/api/customer.get_thumbnail_url")
    Observable<JSONObject> getThumbnailUrl(@Field("guid") String guid);

    @FormUrlEncoded
    @POST("api/padesign.get_ucd_data")
    Call<JSONObject> getUcdData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/api/customer.get_user_type")
    Observable<JSONObject> getUserType(@Field("email") String email);

    @FormUrlEncoded
    @POST("/api/account.create")
    Observable<JSONObject> loginUsingFacebookToken(@Field("first_name") String firstName,
                                                   @Field("last_name") String lastName,
                                                   @Field("email") String email,
                                                   @Field("facebook_id") String facebookId,
                                                   @Field("facebook_token") String facebookToken,
                                                   @Field("invite_code") String inviteCode,
                                                   @Field("invite_link") String inviteLink,
                                                   @Field("phone") String phone);

    /**
     * Same account.create path as createAccount; this variant sends google_token in place of a
     * password.
     */
    @FormUrlEncoded
    @POST("/api/account.create")
    Observable<JSONObject> loginUsingGoogleToken(@Field("first_name") String firstName,
                                                 @Field("last_name") String lastName,
                                                 @Field("email") String email,
                                                 @Field("google_token") String googleToken,
                                                 @Field("invite_code") String invite_code,
                                                 @Field("invite_link") String invite_link,
                                                 @Field("phone") String phone);

    /**
     * loginWithAuthCode and loginWithPassword share account.login and differ only in sending an
     * auth code with its source or a password.
     */
    @FormUrlEncoded
    @POST("/api/account.login")
    Observable<JSONObject> loginWithAuthCode(@Field("email") String email,
                                             @Field("login_auth_code") String loginAuthCode,
                                             @Field("auth_code_source") String authCodeSource);

    @FormUrlEncoded
    @POST("/api/account.login")
    Observable<JSONObject> loginWithPassword(@Field("email") String email,
                                             @Field("password") String password);

    /**
     * Same path as getGoogleAccessToken, but sends refresh_token instead of code and redirect_uri.
     */
    @FormUrlEncoded
    @POST("/api/service.get_google_access_token")
    Call<JSONObject> refreshGoogleAccessToken(@Field("refresh_token") String refreshToken,
                                              @Field("grant_type") String grantType);

    @FormUrlEncoded
    @POST
    Call<JSONObject> remoteUpload(@Url String url, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/prints.upload.remote")
    Call<JSONObject> remoteUpload(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/customer.sendPCAEmail")
    Observable<JSONObject> sendPcaEmail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/customer.smartystreets_address_auto_complete")
    Call<JSONObject> smartStreetAddressAutoComplete(@Field("address1") String address1,
                                                    @Field("city") String city,
                                                    @Field("state") String state);

    /**
     * The value passed as mobileNumber1 is sent under pushNotifications.
     */
    @FormUrlEncoded
    @POST("/api/app.subscribe_sms")
    Observable<JSONObject> subScribeSMS(@Field("source") String source,
                                        @Field("mobileNumber") String mobileNumber,
                                        @Field("pushNotifications") String mobileNumber1);

    @FormUrlEncoded
    @POST("/api/site.client_track_events")
    Observable<JSONObject> trackClientEvents(@FieldMap HashMap<String, Object> params);

    /**
     * site.track_events and sapi.track_events each come in two forms, one taking a single event
     * string and the other a whole field map.
     */
    @FormUrlEncoded
    @POST("/api/site.track_events")
    Observable<JSONObject> trackEvent(@Field("event") String event);

    @FormUrlEncoded
    @POST("/api/sapi.track_events")
    Observable<JSONObject> trackEventForSA(@Field("event") String event);

    @FormUrlEncoded
    @POST("/api/site.track_events")
    Observable<JSONObject> trackEvents(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/api/sapi.track_events")
    Observable<JSONObject> trackEventsForSA(@FieldMap HashMap<String, Object> params);

    @FormUrlEncoded
    @POST("/api/site.deeplink_tracking")
    Observable<JSONObject> trackMugs(@Field("type") String type);

    /**
     * Two overloads share this path: this one sends fixed pca_type and event_type fields, and the
     * next sends a caller-built map.
     */
    @FormUrlEncoded
    @POST("/api/customer.update_pca_choice_event")
    Observable<JSONObject> trackingFPAPCUChoice(@Field("pca_type") String pcaType,
                                                @Field("event_type") String eventType);

    @FormUrlEncoded
    @POST("/api/customer.update_pca_choice_event")
    Observable<JSONObject> trackingFPAPCUChoice(@FieldMap HashMap<String, Object> params);

    /**
     * Posts to update_pcu_choice, not the update_pca_choice_event path used just above.
     */
    @FormUrlEncoded
    @POST("/api/customer.update_pcu_choice")
    Observable<JSONObject> trackingHolidayCardChoice(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("/api/customer.holidaycard_view_tracking")
    Observable<JSONObject> trackingHolidayCardView(@Field("holiday_id") String holidayId,
                                                   @Field("source") String source);

    /**
     * These field names use snake_case, such as upsell_type, while getMyDealsList sends
     * upsellType.
     */
    @FormUrlEncoded
    @POST("/api/prints.mydeals_tracking")
    Observable<JSONObject> trackingMyDealsListChoice(@Field("upsell_type") String upsellType,
                                                     @Field("photobook_pcu_type") String photobookPcuType,
                                                     @Field("source") String source,
                                                     @Field("orig_order") String origOrder);

    /**
     * All six values are strings, and a null one is dropped from the form rather than sent as an
     * empty value.
     */
    @FormUrlEncoded
    @POST("/api/sapi.update_sincerely_pca_choice")
    Observable<JSONObject> trackingPCUChoice(@Field("pca_type") String pcaType,
                                             @Field("login_hash") String loginHash,
                                             @Field("choice_type") String choiceType,
                                             @Field("sku_code") String skuCode,
                                             @Field("source") String source,
                                             @Field("orig_order") String origOrder);

    @FormUrlEncoded
    @POST("/api/site.upload_facebook_email")
    Observable<JSONObject> uploadFacebookEmailUrl(@Field("email") String email);

    @FormUrlEncoded
    @POST("/api/site.upload_google_email")
    Observable<JSONObject> uploadGoogleEmailUrl(@Field("email") String email);

    @FormUrlEncoded
    @POST("/api/books.upload")
    Call<JSONObject> uploadISMPhoto(@FieldMap Map<String, Object> map);

    @Multipart
    @POST("/api/slazzer.remove_image_background_with_binary_v2")
    Call<JSONObject> uploadLocalPhotoForSlazzerV2(@Part MultipartBody.Part file);
}
