/*
 * Base class for Google repositories that manages OAuth tokens stored as one JSON account under
 * "key_google_account". requestToken exchanges an authorization code for tokens and saves them.
 * getAccessToken reads the stored account and refreshes it when it is within five minutes of
 * expiry. Both the exchange and the refresh call Google's token service directly when a
 * clientSecret is configured; otherwise they go through the backend method
 * "service.get_google_access_token", whose envelope wraps the account. Token reads and refreshes
 * run on one dedicated thread, so concurrent callers refresh one after another. isSignedIn and
 * signOut read or clear the same store.
 */
package com.zalrolix.gallerylib.googlephoto.repository

import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.Gson
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.api.GalleryApiService
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.zalrolix.ZalroLixServiceBean
import com.zalrolix.gallerylib.dropbox.repository.GalleryServiceFactory
import com.zalrolix.gallerylib.exp.checkScopes
import com.zalrolix.gallerylib.googlephoto.api.GoogleTokenService
import com.zalrolix.gallerylib.googlephoto.bean.GoogleAccount
import com.zalrolix.gallerylib.googlephoto.bean.UserInfo
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.ApiPermissionManager
import com.zalrolix.gallerylib.manager.GalleryPhotoAccountManager
import com.zalrolix.gallerylib.manager.RetrofitManager
import com.zalrolix.gallerylib.tools.GalleryDataStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

/**
 * Google 相关仓库基类，封装网络请求通用能力
 */
abstract class BaseGoogleRepository {

    /** Google 专用 Retrofit 实例（延迟初始化） */
    private val googleRetrofit = lazy { GalleryServiceFactory(11)() as Retrofit }

    /** Gson 实例（延迟初始化） */
    private val gson = lazy { GalleryServiceFactory(12)() as Gson }

    /** 数据存储实例（延迟初始化） */
    private val dataStore = lazy { GalleryServiceFactory(13)() as GalleryDataStore }

    /** Token 刷新专用单线程调度器，保证 Token 刷新串行执行 */
    private val tokenRefreshDispatcher = newSingleThreadContext("google_token_refresh")

    /** 获取数据存储实例 */
    fun getDataStore(): GalleryDataStore = dataStore.value

    /** 获取 Gson 实例 */
    fun getGson(): Gson = gson.value

    /** 后端 API 的 Retrofit 实例（惰性创建，保存基地址以检测变化） */
    private var retrofit: Retrofit? = null

    /**
     * 获取后端 API 的 Retrofit 实例
     * 当基础 URL 发生变化时会重新创建
     */
    fun getRetrofit(): Retrofit {
        // The cached instance is reused only while the configured serviceUrl string equals the
        // cached base URL's string form; any mismatch builds and stores a new instance.
        val baseUrl = GalleryLib.galleryConfig.serviceUrl
        return if (retrofit != null && baseUrl == retrofit?.baseUrl()?.toString()) {
            retrofit!!
        } else {
            retrofit = RetrofitManager.createRetrofit(baseUrl)
            retrofit!!
        }
    }

    /**
     * 使用 refresh_token 同步请求令牌接口，刷新 access_token。
     * @param particular 是否优先按 scope 校验刷新结果
     * @param refreshToken 用于刷新的 refresh_token
     * @return 刷新成功返回 GoogleAccount，失败返回 null
     */
    private fun refreshTokenSync(particular: Boolean, refreshToken: String): GoogleAccount? {
        // This check sits outside the try, so a missing googleConfig throws to the caller;
        // getAccessToken's catch then turns it into null.
        val googleConfig = GalleryLib.galleryConfig.googleConfig
            ?: throw IllegalArgumentException("Add googleConfig param in GalleryLib.init()")
        return try {
            // 有独立的 Google secret 时直接调用 Google 官方接口
            val account = if (!googleConfig.clientSecret.isNullOrEmpty()) {
                // execute() blocks the calling thread, which is the refresh thread when called
                // from getAccessToken; a non-2xx response yields a null body, so account is null.
                googleRetrofit.value
                    .create(GoogleTokenService::class.java)
                    .refreshTokenSync(googleConfig.clientId, googleConfig.clientSecret!!, refreshToken)
                    .execute()
                    .body()
            } else {
                // 否则通过服务端代理刷新 token
                val commonParams = GalleryLib.buildCommonParams(System.currentTimeMillis())
                // Headers are built only after _method is inserted, so they are derived from the
                // final common and post parameters.
                commonParams["_method"] = "service.get_google_access_token"
                val postParams = mutableMapOf("refresh_token" to refreshToken, "grant_type" to "refresh_token")
                val headers = GalleryLib.buildHeaders(commonParams, postParams)
                getRetrofit().create(GalleryApiService::class.java)
                    .getServiceSync(commonParams, headers, postParams).execute().body().let {
                        // The parsed account is kept only when the envelope's result is true;
                        // otherwise account is null even if jsonObj held a token.
                        val serviceBean = getGson().fromJson(it, ZalroLixServiceBean::class.java)
                        getGson().fromJson(serviceBean.jsonObj, GoogleAccount::class.java)
                            .let { a -> if (serviceBean.result == true) a else null }
                    }
            }
            Log.i("SelectPhoto", "GoogleRepository:refreshToken:$particular ${account?.access_token.isNullOrEmpty()} ${account?.checkScopes()}")
            // 验证刷新结果
            when {
                // A non-empty access_token returns the account through either of the first two
                // branches, whatever the scope check gives.
                particular && !account?.access_token.isNullOrEmpty() && account?.checkScopes() == true -> account
                !account?.access_token.isNullOrEmpty() -> account
                // The revocation notice fires only when there is no access_token and either no
                // response or an error field; an empty token with no error fields falls to else
                // and returns null silently.
                account == null || !account.error.isNullOrEmpty() || !account.error_description.isNullOrEmpty() -> {
                    Log.w("SelectPhoto", "GoogleRepository:refreshToken:${account?.error} ${account?.error_description}")
                    ApiPermissionManager.notifyPermissionRevoked(SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS, ApiErrorCode.GOOGLEPHOTO_AUTH_ERROR, account?.error_description)
                    null
                }
                else -> null
            }
        } catch (e: Throwable) {
            // Network and parse failures, including a null envelope, end here as null and send no
            // revocation notice.
            Log.w("SelectPhoto", "GoogleRepository:refreshToken:error=$e")
            null
        }
    }

    /**
     * 获取有效的 access_token（suspend）。
     * 若当前 token 距过期不足 5 分钟则自动刷新，并持久化新 token。
     *
     * @param particular 刷新时是否优先按 scope 校验结果
     * @return 有效的 access_token，获取失败返回 null
     */
    suspend fun getAccessToken(particular: Boolean = true): String? = withContext(tokenRefreshDispatcher) {
        try {
            // A missing or malformed stored JSON makes currentAccount null, which falls through to
            // the final null.
            val accountJson = getDataStore().getString("key_google_account")
            val currentAccount = try {
                getGson().fromJson(accountJson, GoogleAccount::class.java)
            } catch (e: Exception) {
                null
            }
            // Both tokens must be present; without a refresh_token nothing is returned, even if an
            // access_token is stored.
            if (!currentAccount?.access_token.isNullOrEmpty() && !currentAccount?.refresh_token.isNullOrEmpty()) {
                // Example: expire_time 1,000,000 gives a threshold of 700,000, so any call at
                // 700,001 ms or later refreshes. A missing expire_time counts as 0, so it always
                // refreshes.
                return@withContext if (System.currentTimeMillis() > (currentAccount?.expire_time ?: 0) - 5 * 60 * 1000L) {
                    // token 即将过期，执行刷新
                    refreshTokenSync(particular, currentAccount?.refresh_token!!)?.let {
                        // The stored refresh_token is carried into the new account, so the saved
                        // record keeps one whatever the refresh response holds.
                        val grantedAccount = GoogleAccount(
                            it.access_token,
                            currentAccount.refresh_token,
                            it.expires_in,
                            it.scope,
                            it.token_type,
                            it.id_token
                        )
                        // expires_in is in seconds: 3600 gives now plus 3,600,000 ms. A null
                        // expires_in gives now, so the next call refreshes again.
                        grantedAccount.expire_time = System.currentTimeMillis() + 1000L * (grantedAccount.expires_in ?: 0)
                        // Passing false saves the account without notifying account listeners.
                        saveAccount(grantedAccount, false)
                        Log.i("SelectPhoto", "GoogleRepository:getAccessToken:refresh token success ${grantedAccount.expires_in}")
                        return@withContext grantedAccount.access_token
                    }

                    // On failure the stored account is left unchanged, so the next call tries the
                    // refresh again.
                    Log.w("SelectPhoto", "GoogleRepository:getAccessToken:refresh token fail")
                    null
                } else {
                    // ✅ 缓存仍有效，直接返回
                    return@withContext currentAccount.access_token
                }
            }
        } catch (e: Exception) {
        }
        // Reached when tokens are missing or any exception was swallowed above.
        return@withContext null
    }

    /** 保存 account 数据，可选择是否通知账号监听者 */
    fun saveAccount(account: GoogleAccount, clearData: Boolean = true) {
        // Overwrites the whole stored account. With the default clearData of true, every listener
        // is notified while the listeners collection is locked.
        getDataStore().putString("key_google_account", getGson().toJson(account))
        if (clearData) {
            synchronized(GalleryPhotoAccountManager.listeners) {
                GalleryPhotoAccountManager.listeners.forEach { it.onAccountChanged() }
            }
        }
    }

    /**
     * 请求 UserInfo
     * */
    suspend fun getUserInfo(): UserInfo? = withContext(Dispatchers.IO) {
        try {
            // getAccessToken switches to the refresh thread and returns here to the IO dispatcher.
            val accessToken = getAccessToken() ?: return@withContext null
            val result = googleRetrofit.value.create(GoogleTokenService::class.java).userinfo(access_token = accessToken)
            // Listeners are notified only after the userinfo call returns; a thrown exception
            // skips the notice and yields null.
            synchronized(GalleryPhotoAccountManager.listeners) {
                GalleryPhotoAccountManager.listeners.forEach { it.onAccountChanged() }
            }
            result
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 使用授权时获得的 authCode 请求 access_token + refresh_token。
     * @param authCode Google OAuth 授权码
     * @return 换取成功返回 GoogleAccount，失败返回 null
     */
    suspend fun requestToken(authCode: String): GoogleAccount? {
        // Thrown before withContext and outside the try, so callers receive the exception instead
        // of null.
        val googleConfig = GalleryLib.galleryConfig.googleConfig
            ?: throw IllegalArgumentException("Add googleConfig param in GalleryLib.init()")

        return withContext(Dispatchers.IO) {
            try {
                val account = if (!googleConfig.clientSecret.isNullOrEmpty()) {
                    // 有独立的 Google secret 时直接调用 Google 官方接口
                    googleRetrofit.value
                        .create(GoogleTokenService::class.java)
                        .requestToken(authCode, googleConfig.clientId, googleConfig.clientSecret!!)
                } else {
                    // 否则通过服务端代理换取 token
                    val commonParams = GalleryLib.buildCommonParams(System.currentTimeMillis())
                    commonParams["_method"] = "service.get_google_access_token"
                    // The code exchange also sends the configured redirectUri along with the grant
                    // type and the code.
                    val postParams = mutableMapOf("redirect_uri" to googleConfig.redirectUri, "grant_type" to "authorization_code", "code" to authCode)
                    val headers = GalleryLib.buildHeaders(commonParams, postParams)
                    getRetrofit().create(GalleryApiService::class.java)
                        .getService(commonParams, headers, postParams).let {
                            val serviceBean = getGson().fromJson(it, ZalroLixServiceBean::class.java)
                            getGson().fromJson(serviceBean.jsonObj, GoogleAccount::class.java)
                                .let { a -> if (serviceBean.result == true) a else null }
                        }
                }
                Log.i("SelectPhoto", "GoogleRepository:requestToken: ${account?.access_token.isNullOrEmpty()} ${account?.checkScopes()}")
                // 校验返回结果：须含 access_token + refresh_token，且 scope 有效
                if (!account?.refresh_token.isNullOrEmpty() && !account?.access_token.isNullOrEmpty() && account?.checkScopes() == true) {
                    // Same seconds-to-milliseconds conversion as in getAccessToken, so
                    // getAccessToken can judge expiry later.
                    account?.expire_time = System.currentTimeMillis() + 1000L * (account?.expires_in ?: 0)
                    // Saved without notifying listeners, like a refresh.
                    saveAccount(account!!, false)
                    account
                } else {
                    null
                }
            } catch (e: Throwable) {
                // Any failure, including a malformed proxy envelope, returns null and leaves the
                // stored account untouched.
                Log.w("SelectPhoto", "GoogleRepository:requestToken:error=$e")
                null
            }
        }
    }

    /**
     * 判断当前是否已登录 Google（有缓存的 accessToken/refreshToken 且 scope 有效）
     *
     * @return true 已登录；false 未登录
     */
    fun isSignedIn(): Boolean {
        val accountJson = getDataStore().getString("key_google_account")
        val currentAccount = try {
            getGson().fromJson(accountJson, GoogleAccount::class.java)
        } catch (e: Exception) {
            null
        }
        // Expiry is not checked here; an expired access_token still counts as signed in while a
        // refresh_token exists and scopes pass. getAccessToken, unlike this check, never tests
        // scopes.
        return !currentAccount?.access_token.isNullOrEmpty() && !currentAccount?.refresh_token.isNullOrEmpty() && currentAccount?.checkScopes() == true
    }

    /**
     * 退出 Google 登录：清除本地存储和 Google SDK 登录状态
     */
    open fun signOut() {
        try {
            // Clears every entry in the data store, not only the account key.
            getDataStore().clear()
            GalleryLib.galleryConfig.googleConfig?.let {
                // Skipped when googleConfig is absent; the sign-out result is not awaited, and any
                // exception is swallowed.
                GoogleSignIn.getClient(GalleryLib.context, GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(it.clientId).requestEmail().build())?.signOut()
            }
        } catch (_: Exception) {
        }
    }
}
