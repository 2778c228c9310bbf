/*
 * Gives access to OneDrive files through Microsoft Graph, using a single-account MSAL client for
 * sign-in and tokens and Retrofit for the REST calls. Each request method first creates or reuses
 * the client, then reads the signed-in account, and returns null, false or an empty result if
 * either is missing. A silently acquired token goes into a Bearer Authorization header, and JSON
 * replies are parsed with the Calendar-aware Gson into SDK Items that also keep their raw JSON.
 * The cached client and account fields are shared by every method. Folder listings are paged by
 * handing the returned next-page builder back into the same search call.
 */
package com.zalrolix.gallerylib.onedrive.repository

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.jallator.shippingaddress.view.fragment.PredicateFilter
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.SignInParameters
import com.microsoft.identity.client.exception.MsalException
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder
import com.onedrive.sdk.extensions.Item
import com.onedrive.sdk.extensions.ItemCollectionRequestBuilder
import com.onedrive.sdk.logger.DefaultLogger
import com.onedrive.sdk.options.Option
import com.onedrive.sdk.serializer.CalendarSerializer
import com.onedrive.sdk.serializer.DefaultSerializer
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import com.zalrolix.gallerylib.onedrive.api.OneDriveApiService
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.onedrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.onedrive.config.OneDriveConfig
import java.io.InputStream
import java.lang.reflect.Type
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @Description OneDrive仓库的另外一种实现
 */
open class OneDriveRepositoryMicroGraph: OneDriveRepository() {

    /**
     * Used only to attach each reply's raw JSON to the Item parsed from it.
     */
    private val serializer by lazy { DefaultSerializer(DefaultLogger()) }
    /**
     * Calendar fields of Item are read from strings by CalendarDeserializer, so a date that fails
     * to parse becomes null instead of failing the whole Item.
     */
    private val gson by lazy { GsonBuilder()
        .registerTypeAdapter(
            Calendar::class.java,
            // 日历字段反序列化
            CalendarDeserializer()
        )
        .create() }
    /**
     * The service methods return JSON trees, which are then parsed by the gson above rather than
     * by this converter.
     */
    private val retrofit by lazy { Retrofit.Builder()
        .baseUrl(OneDriveConfig.API_BASE_URL)
        .client(OkHttpClient
            .Builder()
            .build())
        .addConverterFactory(GsonConverterFactory
            .create())
        .build() }

    companion object {
        /**
         * getInstance returns this one lazily created instance on every call.
         */
        private val sharedInstance by lazy { OneDriveRepositoryMicroGraph() }
        fun getInstance(): OneDriveRepositoryMicroGraph {
            return sharedInstance
        }
    }

    /**
     * Once a client is created it is kept and reused; it stays null after a failed creation.
     */
    var singleAccountApp: ISingleAccountPublicClientApplication? = null
    /**
     * Overwritten by every account lookup and every sign-in attempt, including with null when no
     * one is signed in.
     */
    var oneDriveAccount: IAccount? = null

    /**
     * 创建单账户客户端，已创建时直接返回
     */
    private suspend fun createSingleAccountClientApp(): ISingleAccountPublicClientApplication? =
        withContext(Dispatchers.IO) {
            // The elvis keeps an existing client; when creation throws, null is stored, so the
            // next call tries again.
            singleAccountApp = singleAccountApp ?: try {
                PublicClientApplication
                    .createSingleAccountPublicClientApplication(
                        GalleryLib.getApp(),
                        R.raw.microsoft_auth_config_single_account
                    )
            } catch (e: Exception) {
                null
            }
            singleAccountApp
        }

    /**
     * 获取当前登录的账户
     */
    private suspend fun createSingleAccount(): IAccount? =
        withContext(Dispatchers.IO) {
            createSingleAccountClientApp()?.let { application ->
                this@OneDriveRepositoryMicroGraph.oneDriveAccount = try {
                    // The lookup result holds the signed-in account or null; any exception here is
                    // treated as not signed in.
                    application.currentAccount.currentAccount
                } catch (e: Exception) {
                    null
                }
                this@OneDriveRepositoryMicroGraph.oneDriveAccount
            }
        }

    /**
     * 获取登录状态
     */
    open suspend fun getSignInStatus(activity: FragmentActivity): Boolean {
        // Also refreshes oneDriveAccount as a side effect of the account lookup.
        return createSingleAccount() != null
    }

    /**
     * 根据item id获取文件
     */
    suspend fun getFile(itemId: String): Item? =
        withContext(Dispatchers.IO) {
            // Without a client or an account there is no token to send, so the file is null.
            val application = createSingleAccountClientApp() ?: return@withContext null

            val account = createSingleAccount() ?: return@withContext null

            try {
                // acquireTokenSilent blocks, which is why this runs on the IO dispatcher; it uses
                // the account's own authority.
                return@withContext application.acquireTokenSilent(
                    OneDriveConfig.GRAPH_SCOPES,
                    account.authority
                ).let { result ->
                    val headers = mutableMapOf<String, String>().apply {
                        put("Authorization", "Bearer ${result.accessToken}")
                    }
                    val queryOptions = mutableMapOf<String, String>().apply {
                        // EXPAND_FIELDS asks Graph to inline related data in the item reply.
                        put("expand", OneDriveConfig.EXPAND_FIELDS)
                    }
                    val jsonObject = retrofit.create(OneDriveApiService::class.java).item(
                        id = itemId,
                        headerMap = headers,
                        queryMap = queryOptions,
                    )
                    // The raw JSON is attached after parsing so the Item holds the full reply, not
                    // only the mapped fields.
                    gson.fromJson(jsonObject, Item::class.java).apply {
                        setRawObject(serializer, jsonObject)
                    }
                }
            } catch (ignore: Exception) {
                // Token, network and parse failures all come back as null.
                return@withContext null
            }
        }

    /**
     * 请求文件
     */
    fun requestFileInputStream(
        itemId: String?,
    ): InputStream? {
        // A null id returns null before any client or token work.
        itemId ?: return null

        // runBlocking holds the calling thread until the content reply arrives; unlike getFile,
        // failures from the token or network calls are not caught here and reach the caller.
        return runBlocking {
            val application = createSingleAccountClientApp() ?: return@runBlocking null

            val account = createSingleAccount() ?: return@runBlocking null

            application.acquireTokenSilent(
                OneDriveConfig.GRAPH_SCOPES,
                account.authority
            ).let { result ->
                val headers = mutableMapOf<String, String>().apply {
                    put("Authorization", "Bearer ${result.accessToken}")
                }
                // The stream reads the response body directly, so the caller owns it and should
                // close it.
                retrofit.create(OneDriveApiService::class.java).content(
                    id = itemId,
                    headerMap = headers,
                ).byteStream()
            }
        }
    }

    /**
     * 登陆
     */
    suspend fun signIn(activity: Activity): Boolean = withContext(Dispatchers.IO) {
        // If the client cannot be created, sign-in reports false without showing any UI.
        createSingleAccountClientApp()?.let { application ->
            oneDriveAccount = suspendCoroutine { continuation ->
                application.signIn(SignInParameters
                    .builder()
                    .withActivity(activity)
                    .withScopes(OneDriveConfig.GRAPH_SCOPES.toList())
                    .withCallback(object : AuthenticationCallback {
                        // On success the access token is saved before the coroutine resumes with
                        // the result's account.
                        override fun onSuccess(result: IAuthenticationResult?) {
                            result?.accessToken?.let { accessToken ->
                                // 存储token
                                saveToken(accessToken, false)
                            }

                            // Each callback resumes the continuation once, ending the suspension
                            // with the account or null.
                            continuation.resume(result?.account)
                        }

                        // An error resumes with null, so sign-in returns false instead of
                        // throwing.
                        override fun onError(exception: MsalException?) {
                            continuation.resume(null)
                        }

                        // Cancelling is treated the same as an error.
                        override fun onCancel() {
                            continuation.resume(null)
                        }
                    })
                    .build())
            }
        } ?: return@withContext false

        // True only when the callback delivered a non-null account.
        oneDriveAccount != null
    }

    /**
     * 在指定文件夹下搜索文件，requestBuilder不为空时请求下一页
     */
    override suspend fun searchFileByFolder(
        folderId: String,
        requestBuilder: IItemCollectionRequestBuilder?,
        options: List<Option>
    ): SearchResponseBody = withContext(Dispatchers.IO) {
        // No client gives an empty list, no next page and no error.
        val application = createSingleAccountClientApp() ?: return@withContext SearchResponseBody(
            data = ArrayList<Any>(),
            nextPageToken = null,
            error = null
        )

        // No signed-in account gives the same empty result.
        val account = createSingleAccount() ?: return@withContext SearchResponseBody(
            data = ArrayList<Any>(),
            nextPageToken = null,
            error = null
        )

        try {
            return@withContext application.acquireTokenSilent(
                OneDriveConfig.GRAPH_SCOPES,
                account.authority
            ).let { result ->
                val headers = mutableMapOf<String, String>().apply {
                    put("Authorization", "Bearer ${result.accessToken}")
                }
                // Options become query parameters by name with each value cast to String; expand
                // is always set, replacing any expand passed in.
                val queryOptions = options.associate { option -> Pair(option.getName(), option.getValue() as String) }.toMutableMap().apply {
                    put("expand", OneDriveConfig.EXPAND_FIELDS)
                }
                // The filter option is taken out of the query so it is not sent and is applied
                // locally: "image ne null and file ne null" keeps only items with both image and
                // file data, while any other value or none keeps every item.
                queryOptions.remove("filter").let { filter ->
                    val response = retrofit.create(OneDriveApiService::class.java).let { apiService ->
                        if (requestBuilder == null) {
                            // The root id is used as given, while other folders become a path,
                            // e.g. folderId "ABC" → "items/ABC".
                            apiService.children(
                                id = if (folderId != OneDriveConfig.ROOT_ID) "items/${folderId}" else folderId,
                                headerMap = headers,
                                queryMap = queryOptions,
                            )
                        } else {
                            // For a later page the stored URL is requested as is, with an empty
                            // query map.
                            apiService.next(requestBuilder.requestUrl, headers, mutableMapOf())
                        }
                    }
                    // Each entry of the "value" array is parsed into an Item with its raw JSON
                    // attached; the list is sized to the array.
                    val data = ArrayList<Item>(response.getAsJsonArray("value").size()).apply {
                        response.getAsJsonArray("value").forEach { value ->
                            add(gson.fromJson(value, Item::class.java).apply {
                                setRawObject(serializer, value.asJsonObject)
                            })
                        }
                    }
                        .filter { item ->
                            when(filter) {
                                "image ne null and file ne null" -> item.image != null && item.file != null // 过滤出仅有标明是图片类型，而且类型字段有值才可以的，
                                else -> true
                            }
                        }
                        .filter { item ->
                            itemFilter(item) as Boolean // 过滤
                        }
                        .map { item ->
                            OneDriveBean(item) // 转换格式
                        }
                        .toMutableList()
                    //设置过滤器
                    if (GalleryFilterManager.filterEnabled) {
                        // When the global filter is on, any bean that PredicateFilter matches is
                        // removed.
                        data.removeIf(PredicateFilter(GalleryItemPredicate(10), 19))
                    }
                    // The next page comes from "@odata.nextLink": if missing or empty it is null
                    // and paging stops, otherwise a builder with that link and the same options is
                    // returned for the caller to pass back as requestBuilder.
                    SearchResponseBody(
                        data = data,
                        nextPageToken = response.get("@odata.nextLink")?.asString?.let { nextLink ->
                            if (nextLink.isNotEmpty()) {
                                ItemCollectionRequestBuilder(
                                    nextLink,
                                    null,
                                    options
                                )
                            } else {
                                null
                            }
                        },
                        error = null,
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure in token, request or parsing gives an empty list with the exception set
            // as error.
            return@withContext SearchResponseBody(
                data = ArrayList<Any>(),
                nextPageToken = null,
                error = e
            )
        }
    }

    /**
     * Both sign-out outcomes are received and ignored.
     */
    class SignOutCallbackImpl: ISingleAccountPublicClientApplication.SignOutCallback {

        override fun onSignOut() {
        }

        override fun onError(exception: MsalException) {
        }
    }
}

/** Reads the Graph API's Calendar fields. */
internal class CalendarDeserializer : JsonDeserializer<Any> {
    /**
     * A null element or any parse failure yields null; otherwise the element's string is parsed by
     * CalendarSerializer.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Any? {
        try {
            return if (json != null) CalendarSerializer.deserialize(json.asString) else null
        } catch (ignore: Exception) {}
        return null
    }
}
