/*
 * Declares the Retrofit endpoints for the passkey flows as suspend functions that POST
 * form-encoded fields and return the server's JSON. PasskeyViewModel passes the answers of the
 * initialize calls to Credential Manager as request JSON. The finalize calls take fields of the
 * resulting credential response: the creation ones take clientDataJSON and attestationObject, and
 * login takes the four assertion fields. PasskeyViewModel reads webauthn_user_id from the
 * checkPasskey answer.
 */
package com.zalrolix.fp.commonbusiness.passkey

import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PasskeyServiceV2 {

    //客户端获取create credential请求参数
    @FormUrlEncoded
    @POST("/api/account.add_passkey_initialize")
    suspend fun addPasskeyInitialize(@Field("user_name") userName: String): JSONObject

    //客户端根据create credential请求结果向服务端请求验证客户端create credential
    @FormUrlEncoded
    @POST("/api/account.add_passkey_finalize")
    suspend fun addPasskeyFinalize(@Field("client_data_json") clientDataJson: String, @Field("attestation_object") attestationObject: String): JSONObject

    //客户端检查passkey在服务端是否存在
    @FormUrlEncoded
    @POST("/api/account.check_passkey")
    suspend fun checkPasskey(@Field("email") email: String): JSONObject

    /**
     * Requests creation options for a new account; PasskeyViewModel.register sends the email as
     * user_name, and signUpWithPasskey sends blank invite fields when none are given.
     */
    @FormUrlEncoded
    @POST("/api/account.registration_initialize")
    suspend fun registrationInitialize(
        @Field("first_name") firstName: String,
        @Field("last_name") lastName: String,
        @Field("user_name") userName: String,
        @Field("invite_code") inviteCode: String,
        @Field("invite_link") inviteLink: String
    ): JSONObject

    //客户端使用返回值创建passkey账号
    @FormUrlEncoded
    @POST("/api/account.create")
    suspend fun registrationFinalize(
        @Field("client_data_json") clientDataJson: String,
        @Field("attestation_object") attestationObject: String
    ): JSONObject

    /**
     * Returns creation options for replacing a passkey; PasskeyViewModel.updatePasskey sends an
     * email as user_name.
     */
    @FormUrlEncoded
    @POST("/api/account.update_passkey_initialize")
    suspend fun updatePasskeyInitialize(@Field("user_name") userName: String): JSONObject

    /**
     * Takes the same two registration fields as addPasskeyFinalize.
     */
    @FormUrlEncoded
    @POST("/api/account.update_passkey_finalize")
    suspend fun updatePasskeyFinalize(@Field("client_data_json") clientDataJson: String, @Field("attestation_object") attestationObject: String): JSONObject

    //客户端登录时使用
    @FormUrlEncoded
    @POST("/api/account.authentication_initialize")
    suspend fun authenticationInitialize(@Field("webauthn_user_id") webauthnUserId: String?): JSONObject

    /**
     * Sign-in options for the change-info flow, sent with the same field as
     * authenticationInitialize; PasskeyViewModel.login passes its possibly null userEmail argument
     * as the id for both.
     */
    @FormUrlEncoded
    @POST("/api/customer.change_info_authentication_initialize")
    suspend fun authenticationInitializeChangeInfo(@Field("webauthn_user_id") webauthnUserId: String?): JSONObject

    //客户端登录时使用
    @FormUrlEncoded
    @POST("/api/account.login")
    suspend fun authenticationFinalize(
        @Field("client_data_json") clientDataJson: String,
        @Field("authenticator_data") authenticatorData: String,
        @Field("signature") signature: String,
        @Field("user_handle") userHandle: String
    ): JSONObject
}
