/*
 * Declares the Retrofit endpoints for the passkey (WebAuthn) flows: registering a new account,
 * signing in, checking an email, re-authenticating before changing customer info, and adding or
 * updating a passkey. Most flows are a pair of calls. An initialize POST comes first. A finalize
 * POST then sends the client data JSON, together with either an attestation object (create, add,
 * update) or the authenticator data, signature and user handle (login). Each method form-encodes
 * its arguments and returns an RxJava Observable of the JSON reply, so the request is only sent
 * once a caller subscribes.
 */
package com.zalrolix.fp.commonbusiness.passkey;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.core.Observable;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PasskeyService {

    @FormUrlEncoded
    @POST("/api/account.registration_initialize")
    Observable<JSONObject> registrationInitialize(@Field("first_name") @Nullable String firstName,
                                                  @Field("last_name") @Nullable String lastName,
                                                  @Field("user_name") @Nullable String email,
                                                  @Field("invite_code") @Nullable String inviteCode,
                                                  @Field("invite_link") @Nullable String inviteLink);

    /**
     * The registration finalize step posts to account.create, so completing it is what creates the
     * account; it sends the same two fields as the add and update finalize calls.
     */
    @FormUrlEncoded
    @POST("/api/account.create")
    Observable<JSONObject> registrationFinalize(@Field("client_data_json") @NonNull String clientDataJson,
                                                @Field("attestation_object") @NonNull String attestationObject);

    @FormUrlEncoded
    @POST("/api/account.authentication_initialize")
    Observable<JSONObject> authenticationInitialize(@Field("webauthn_user_id") @NonNull String webauthnUserId);

    /**
     * Sends the four assertion values from a passkey sign-in to account.login.
     */
    @FormUrlEncoded
    @POST("/api/account.login")
    Observable<JSONObject> authenticationFinalize(@Field("client_data_json") @NonNull String clientDataJson,
                                                  @Field("authenticator_data") @NonNull String authenticatorData,
                                                  @Field("signature") @NonNull String signature,
                                                  @Field("user_handle") @NonNull String userHandle);

    @FormUrlEncoded
    @POST("/api/account.check_passkey")
    Observable<JSONObject> checkPasskey(@Field("email") @NonNull String email);


    /**
     * Uses the same webauthn_user_id field as authenticationInitialize, but under the customer
     * change-info path.
     */
    @FormUrlEncoded
    @POST("/api/customer.change_info_authentication_initialize")
    Observable<JSONObject> authenticationInitialize_ChangeInfo(@Field("webauthn_user_id") @NonNull String userId);


    // 添加passkey
    @FormUrlEncoded
    @POST("/api/account.add_passkey_initialize")
    Observable<JSONObject> addPasskeyInitialize(@Field("user_name") @NonNull String userName);

    /**
     * Completes the add flow with the attestation produced for the challenge from
     * addPasskeyInitialize.
     */
    @FormUrlEncoded
    @POST("/api/account.add_passkey_finalize")
    Observable<JSONObject> addPasskeyFinalize(@Field("client_data_json") @NonNull String clientDataJson,
                                              @Field("attestation_object") @NonNull String attestationObject);

    // 更新passkey
    @FormUrlEncoded
    @POST("/api/account.update_passkey_initialize")
    Observable<JSONObject> updatePasskeyInitialize(@Field("user_name") @NonNull String userName);

    /**
     * Completes the update flow with the attestation produced for the challenge from
     * updatePasskeyInitialize.
     */
    @FormUrlEncoded
    @POST("/api/account.update_passkey_finalize")
    Observable<JSONObject> updatePasskeyFinalize(@Field("client_data_json") @NonNull String clientDataJson,
                                              @Field("attestation_object") @NonNull String attestationObject);
}
