/*
 * Declares Retrofit calls to an OAuth2 token endpoint: exchange an authorization code for tokens,
 * refresh an access token in blocking or suspending form, and read the user's profile with an
 * access token.
 */
package com.zalrolix.gallerylib.googlephoto.api

import com.zalrolix.gallerylib.googlephoto.bean.GoogleAccount
import com.zalrolix.gallerylib.googlephoto.bean.UserInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface GoogleTokenService {
    /**
     * Returns a Call so it can run blocking with execute() outside a coroutine. grant_type
     * defaults to refresh_token here.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("oauth2/v4/token")
    fun refreshTokenSync(@Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("refresh_token") refreshToken: String,
              @Field("grant_type") grantType: String = "refresh_token"): Call<GoogleAccount>
    /**
     * Unlike the blocking form above, grantType has no default, so the caller must pass it.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("oauth2/v4/token")
    suspend fun refreshToken(@Field("client_id") clientId: String, @Field("client_secret") clientSecret: String, @Field("refresh_token") refreshToken: String,
              @Field("grant_type") grantType: String): GoogleAccount

    /**
     * Trades a one-time authorization code for tokens.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("oauth2/v4/token")
    suspend fun requestToken(@Field("code") code: String, @Field("client_id") clientId: String, @Field("client_secret") clientSecret: String,
              @Field("grant_type") grantType: String = "authorization_code"): GoogleAccount
    /**
     * The access token is sent as a query parameter, and alt defaults to json.
     */
    @GET("oauth2/v1/userinfo")
    suspend fun userinfo(@Query("alt") alt: String = "json", @Query("access_token") access_token: String) : UserInfo
}
