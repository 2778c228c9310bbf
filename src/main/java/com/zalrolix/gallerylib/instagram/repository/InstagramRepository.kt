/*
 * Keeps an Instagram access token in local storage and uses it to fetch the user's media through
 * Retrofit services. A token comes either from the configured library service (requestToken) or
 * from the older direct code exchange. Either way the account is saved as JSON and account
 * listeners are told. Every media call first goes through the private getAccessToken. It runs on a
 * single-thread dispatcher and may refresh and re-save the account before returning the token.
 * Media calls run on the IO dispatcher, catch every Throwable and return an empty or
 * error-carrying result, and they report HTTP 400 and 403 to ApiPermissionManager.
 */
package com.zalrolix.gallerylib.instagram.repository

import android.util.Log
import com.jallator.shippingaddress.view.fragment.PredicateFilter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalrolix.fpa.pages.fragment.UpsellActionFunction
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.zalrolix.ZalroLixServiceBean
import com.zalrolix.gallerylib.instagram.api.InstagramApiService
import com.zalrolix.gallerylib.instagram.bean.Error
import com.zalrolix.gallerylib.instagram.bean.InstagramAccount
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.instagram.bean.SearchResponseBody
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.ApiPermissionManager
import com.zalrolix.gallerylib.manager.GalleryPhotoAccountManager
import com.zalrolix.gallerylib.manager.RetrofitManager
import com.zalrolix.gallerylib.tools.GalleryDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Instagram repository
 */

class InstagramRepository {
    companion object {
        /**
         * The default lazy mode is synchronized, so all callers share one repository and therefore
         * one token dispatcher.
         */
        val instance by lazy { InstagramRepository(); }
    }

    /**
     * Graph API client, shared by the refresh, exchange and media calls.
     */
    private val retrofit by lazy {
        RetrofitManager.createRetrofit("https://graph.instagram.com/")
    }

    /**
     * Token-host client, used only by the deprecated code exchange in getAccessToken(authToken).
     */
    private val instagramTokenRetrofit by lazy {
        RetrofitManager.createRetrofit("https://api.instagram.com/")
    }

    /**
     * Client for the configured service URL, built by getTokenRetrofit.
     */
    private var tokenRetrofitCache: Retrofit? = null

    /**
     * Reuses the cached client unless none exists yet or galleryConfig.serviceUrl no longer equals
     * the cached base URL string. A change to the configured URL after first use therefore takes
     * effect on the next requestToken call.
     */
    private fun getTokenRetrofit(): Retrofit {
        val config = GalleryLib.galleryConfig
        val baseUrl = config.serviceUrl
        if (tokenRetrofitCache == null) {
            tokenRetrofitCache = RetrofitManager.createRetrofit(baseUrl)
        } else if (baseUrl != tokenRetrofitCache!!.baseUrl().toString()) {
            tokenRetrofitCache = RetrofitManager.createRetrofit(baseUrl)
        }
        return tokenRetrofitCache!!
    }

    val gson: Gson by lazy { GsonBuilder().create(); }
    val dataStore by lazy { GalleryDataStore("sp_zalrolix_instagram") }
    /**
     * One thread means concurrent getAccessToken calls run one after another, so a second caller
     * reloads the account the first one just refreshed and saved.
     */
    private val tokenDispatcher = newSingleThreadContext("ins_token_reresh")

    /**
     * Reads the stored account JSON. If parsing throws, it builds an account from the raw stored
     * string with the current time instead of failing. Such an account falls inside
     * getAccessToken's refresh window as soon as the clock passes that time.
     */
    fun loadAccount(): InstagramAccount? {
        val s = dataStore.getString("key_instagram_token")
        return try {
            gson.fromJson(s, InstagramAccount::class.java)
        } catch (ex: Exception) {
            InstagramAccount(s, null, 0, System.currentTimeMillis())
        }
    }

    /**
     * The account is always written. Listeners are called only when isCallbackListener is true and
     * the token is non-empty, and iteration holds the listeners list's monitor.
     */
    fun saveAccount(account: InstagramAccount, isCallbackListener: Boolean = true) {
        dataStore.putString("key_instagram_token", gson.toJson(account))
        if (isCallbackListener){
            if (!account.access_token.isNullOrEmpty()) {
                synchronized(GalleryPhotoAccountManager.listeners) {
                    GalleryPhotoAccountManager.listeners.forEach {
                        it.onAccountChanged()
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no account or token, when a refresh fails, or on any exception.
     * On failure the stored account is left unchanged.
     */
    private suspend fun getAccessToken(): String? {
        return withContext(tokenDispatcher) {
            try {
                val account = loadAccount() ?: return@withContext null
                if (account.access_token.isNullOrEmpty()) return@withContext null
                // The refresh window is the last tenth of the token's lifetime. Example:
                // expires_in 3600 s gives a threshold of 360,000 ms, so a refresh starts once the
                // clock passes expiration_time minus six minutes.
                val threshold = (account.expires_in * 1000 * 0.1).toLong()
                val refreshTimeMs = account.expiration_time - threshold
                if (System.currentTimeMillis() > refreshTimeMs) {
                    // refreshToken blocks, which is acceptable here because this code runs on
                    // tokenDispatcher and not the caller's thread.
                    val sAccount = refreshToken(account.access_token)
                    if (sAccount != null) {
                        // The new expiry is counted from the refresh time. Saving also notifies
                        // listeners, because saveAccount's flag defaults to true.
                        sAccount.expiration_time =
                            System.currentTimeMillis() + sAccount.expires_in * 1000
                        saveAccount(sAccount)
                        sAccount.access_token
                    } else {
                        null
                    }
                } else {
                    account.access_token
                }
            } catch (ex: Exception) {
                null
            }
        }


    }

    /**
     * Throws IllegalArgumentException only when instagramConfig is missing, and that happens
     * before the dispatcher switch. Every later failure, and an empty token, returns null.
     */
    suspend fun requestToken(code: String): InstagramAccount? {
        val instagramConfig = GalleryLib.galleryConfig.instagramConfig
            ?: throw IllegalArgumentException("Add instagramConfig param in GalleryLib.init()")
        val redirectUri = instagramConfig.redirectUri
        return withContext(Dispatchers.IO) {
            try {
                val commonParams = GalleryLib.buildCommonParams(System.currentTimeMillis())
                // The _method entry is added before buildHeaders runs, so both maps must be
                // complete when headers are built.
                commonParams["_method"] = "service.get_instagram_access_token"
                val customParams = mutableMapOf<String, String>(
                    "code" to code,
                    "redirect_uri" to redirectUri,
                )
                val headers = GalleryLib.buildHeaders(commonParams, customParams)
                val service = getTokenRetrofit().create(InstagramApiService::class.java)
                val s = service.getService(commonParams, headers, customParams)
                // The service reply wraps the account JSON in jsonObj, so it is parsed twice.
                val zalroLixServiceBean = gson.fromJson(s, ZalroLixServiceBean::class.java)

                val account = gson.fromJson(zalroLixServiceBean.jsonObj, InstagramAccount::class.java)
                if (account.access_token.isNullOrEmpty()) return@withContext null
                // Expiry is stored as an absolute time, which getAccessToken later uses to decide
                // when to refresh.
                account.expiration_time = System.currentTimeMillis() + account.expires_in * 1000L
                saveAccount(account)
                return@withContext account
            } catch (ex: Throwable) {
                return@withContext null
            }
        }
    }


    /**
     * Older path that talks to Instagram directly. require throws IllegalArgumentException when
     * clientId or redirectUri is null or empty.
     */
    @Deprecated("直接调用Instagram官方API获取access_token")
    suspend fun getAccessToken(authToken: String): InstagramAccount? {
        val instagramConfig = GalleryLib.galleryConfig.instagramConfig
            ?: throw IllegalArgumentException("Add instagramConfig param in GalleryLib.init()")
        val clientId = instagramConfig.clientId
        val redirectUri = instagramConfig.redirectUri
        require(clientId?.isNotEmpty() == true) { "Add clientId param in GalleryLib.GalleryLibConfig(InstagramConfig())" }
        require(redirectUri?.isNotEmpty() == true) { "Add redirectUri param in GalleryLib.GalleryLibConfig(InstagramConfig()) " }

        return withContext(Dispatchers.IO) {
            try {
                val params = mutableMapOf<String, String?>(
                    "code" to authToken,
                    "client_id" to clientId,
                    "client_secret" to null,
                    "grant_type" to "authorization_code",
                    "redirect_uri" to redirectUri
                )
                val service = instagramTokenRetrofit.create(InstagramApiService::class.java)
                val s = service.token(params)
                val account = gson.fromJson(s, InstagramAccount::class.java)
                if (account == null || account.access_token.isNullOrEmpty()) return@withContext null
                // The first account's token is exchanged with grant type ig_exchange_token, and
                // only the second account is saved.
                val account2 = exchangeToken(account.access_token, null)
                if (account2 == null || account2.access_token.isNullOrEmpty()) return@withContext null
                account2.expiration_time = System.currentTimeMillis() + account2.expires_in * 1000L
                saveAccount(account2)
                return@withContext account2
            } catch (ex: Throwable) {
                ex.localizedMessage
                return@withContext null
            }
        }

    }

    /**
     * Returns the parsed account, or null on any error or empty token. It sets no expiration_time;
     * its caller does that.
     */
    @Deprecated("直接调用Instagram官方API获取access_token")
    private suspend fun exchangeToken(accessToken: String?, clientSecretKey: String?): InstagramAccount? {
        return  withContext(Dispatchers.IO) {
            try {
                val params = mutableMapOf<String, String?>(
                    "access_token" to accessToken,
                    "client_secret" to clientSecretKey,
                    "grant_type" to "ig_exchange_token"
                )
                val service = retrofit.create(InstagramApiService::class.java)
                val s = service.exchangeToken(params)
                val account = gson.fromJson(s, InstagramAccount::class.java)
                if (account == null || account.access_token.isNullOrEmpty()) return@withContext null
                return@withContext account
            } catch (ex: Throwable) {
                return@withContext null
            }
        }


    }

    /**
     * The missing-config check sits outside the try, so it throws. getAccessToken's catch turns
     * that into a null token.
     */
    private fun refreshToken(accessToken: String?): InstagramAccount?{
        GalleryLib.galleryConfig.instagramConfig
            ?: throw IllegalArgumentException("Add instagramConfig param in GalleryLib.init()")
        // 通过retrofit：InstagramApiService同步进行更新
        try {
            val service = retrofit.create(InstagramApiService::class.java)
            val params = mutableMapOf(
                "access_token" to accessToken,
                "grant_type" to "ig_refresh_token"
            )

            val call = service.refreshTokenSync(params)
            // execute is synchronous and blocks the current thread until the response arrives.
            val response = call.execute()
            // When the body is null, Gson returns null and the method returns null.
            val account = gson.fromJson(response.body(), InstagramAccount::class.java)
            if (account == null || account.access_token.isNullOrEmpty()) return null
            return account
        }catch (ignore: Throwable){
            return null
        }
    }

    /**
     * An empty or null nextPage requests the first page of up to 50 items with the listed fields.
     * Otherwise nextPage is passed unchanged to service.next.
     */
    suspend fun media(nextPage: String?): SearchResponseBody {
        return withContext(Dispatchers.IO) {
            try {

                val accessToken: String? = getAccessToken()

                // Without a token it returns a body with all fields null rather than an error.
                if (accessToken == null)
                    return@withContext SearchResponseBody(null, null, null)

                val service = retrofit.create(InstagramApiService::class.java)

                val fields = "id,media_type,media_url,permalink,thumbnail_url,timestamp,username"
                val searchResponseBody = if (nextPage.isNullOrEmpty())
                    service.media(fields, 50, accessToken)
                else
                    service.next(nextPage)


                    // Items matching the filter are removed in place from the returned list before
                    // it reaches the caller.
                    searchResponseBody?.data?.removeIf(PredicateFilter(GalleryItemPredicate(0), 11))

                return@withContext searchResponseBody ?: SearchResponseBody(null, null, null)
            } catch (throwable: Throwable) {
                // Only 400 and 403 are reported to the permission manager, as an auth error and
                // insufficient permissions respectively. Any other failure only produces the error
                // body below.
                if (throwable is HttpException){
                    when (throwable.code()){
                        400 -> {
                            ApiPermissionManager.notifyPermissionRevoked(
                                SOURCE.GALLERY_SOURCE_INSTAGRAM,
                                ApiErrorCode.INSTAGRAM_AUTH_ERROR,
                                "Invalid Token, code:400"
                            )
                        }
                        403 -> {
                            ApiPermissionManager.notifyPermissionRevoked(
                                SOURCE.GALLERY_SOURCE_INSTAGRAM,
                                ApiErrorCode.INSTAGRAM_INSUFFICIENT_PERMISSIONS,
                                "Missing user_phots permission, code:403"
                            )
                        }
                    }
                }
                // The error body carries the exception's message so callers can tell a failure
                // from an empty result.
                return@withContext SearchResponseBody(null,
                    Error(0, null, throwable.localizedMessage, null), null)
            }
        }
    }

    /**
     * 获取媒体文件信息
     *
     * @param mediaId
     */
    suspend fun mediainfo(mediaId:String): InstagramBean? {

        // Returns null when no token is available or on any error; the error is logged. Unlike
        // media and children, HTTP errors here are not reported to ApiPermissionManager.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val accessToken: String? = getAccessToken()

                if (accessToken == null)
                    return@withContext null

                val service = retrofit.create(InstagramApiService::class.java)
                val fields= "id,media_type,media_url,permalink,thumbnail_url,timestamp,username"
                service.mediaInfo(mediaId,fields, accessToken)
            }catch (throwable: Throwable){
                Log.w("SelectPhoto", "InstagramRepository:mediainfo:error=$throwable")
                return@withContext null
            }
        }

    }

    /**
     * 获取构成相册或轮播的所有媒体对象
     *
     * @param mediaId
     */
    suspend fun children(mediaId:String): SearchResponseBody {

        // Fetches one unpaged list of child items. Its null-token and error handling match
        // media's, including the 400 and 403 reports.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val accessToken: String? = getAccessToken()

                if (accessToken == null)
                    return@withContext SearchResponseBody(null, null, null)

                val service = retrofit.create(InstagramApiService::class.java)
                val fields= "id,media_type,media_url,permalink,thumbnail_url,timestamp,username"
                val searchResponseBody = service.children(mediaId,fields, accessToken)

                // This filter differs from the one in media, so child lists and feed pages can
                // drop different items.
                searchResponseBody?.data?.removeIf(PredicateFilter(UpsellActionFunction(29), 10))

                return@withContext searchResponseBody ?: SearchResponseBody(null, null, null)
            }catch (throwable: Throwable){
                if (throwable is HttpException){
                    when (throwable.code()){
                        400 -> {
                            ApiPermissionManager.notifyPermissionRevoked(
                                SOURCE.GALLERY_SOURCE_INSTAGRAM,
                                ApiErrorCode.INSTAGRAM_AUTH_ERROR,
                                "Invalid Token, code:400"
                            )
                        }
                        403 -> {
                            ApiPermissionManager.notifyPermissionRevoked(
                                SOURCE.GALLERY_SOURCE_INSTAGRAM,
                                ApiErrorCode.INSTAGRAM_INSUFFICIENT_PERMISSIONS,
                                "Missing user_phots permission, code:403"
                            )
                        }
                    }
                }
                return@withContext SearchResponseBody(null,
                    Error(0, null, throwable.localizedMessage, null), null)
            }
        }


    }

}
