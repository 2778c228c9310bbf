/*
 * Loads Facebook albums, album photos and single photo details through blocking Graph API requests
 * run on the IO dispatcher, and reports token and sign-in state. Paged calls return a
 * SearchResponseBody holding the parsed items, a request for the next page and any caught
 * exception. Callers pass that next-page request back into the same method to continue, or pass
 * null to start from the first page. When a page comes back with an auth error, or comes back
 * empty while user_photos is not granted, ApiPermissionManager is notified instead of the call
 * failing. A single shared instance is handed out through the companion object.
 */
package com.zalrolix.gallerylib.facebook.repository

import android.os.Bundle
import android.util.Log
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.jallator.shippingaddress.view.fragment.PredicateFilter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalrolix.fpa.pages.fragment.UpsellActionFunction
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.facebook.bean.Album
import com.zalrolix.gallerylib.facebook.bean.FacebookBean
import com.zalrolix.gallerylib.facebook.bean.Permission
import com.zalrolix.gallerylib.facebook.bean.SearchResponseBody
import com.zalrolix.gallerylib.facebook.config.FacebookConfig
import com.zalrolix.gallerylib.manager.ApiErrorCode
import com.zalrolix.gallerylib.manager.ApiPermissionManager
import com.zalrolix.gallerylib.manager.GalleryFilterManager
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

class FacebookRepository {
    /**
     * Gson with default settings, created on first use and reused for every parse in this class.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .create()
    }

    /**
     * Fetches one page of the current user's albums. A null request starts at me/albums, and a
     * non-null one, usually nextRequest from an earlier result, is executed as given.
     */
    suspend fun albums(request: GraphRequest?): SearchResponseBody<Album> {
        return withContext(Dispatchers.IO) {
            try {
                var nextRequest: GraphRequest? = null
                val arguments = Bundle()
                // Page size and field list. The same Bundle is also put on the next-page request,
                // so later pages ask for the same size and fields.
                arguments.putString("limit", 50.toString())
                arguments.putString("fields", FacebookConfig.FIELDS_ALBUM)

                val searchRequest = request ?: run {
                    val graphRequest = GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "me/albums"
                    )

                    graphRequest.parameters = arguments
                    graphRequest
                }

                // executeAndWait blocks the calling thread, which is why the whole body runs
                // inside withContext(Dispatchers.IO).
                val graphResponse = searchRequest.executeAndWait()

                // When the response has no next page this stays null, and a null nextRequest in
                // the result tells the caller that paging is finished.
                graphResponse.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT)?.let {
                    nextRequest = it
                    it.parameters = arguments
                }

                // A response with no JSON body yields an empty array, so parsing gives an empty
                // list instead of failing. A body without a data key throws and ends in the catch
                // branch.
                val albumJsonArray = graphResponse.jsonObject?.getJSONArray("data") ?: JSONArray()
                val responseAlbums = gson.fromJson<List<Album>>(
                    albumJsonArray.toString(),
                    object: TypeToken<List<Album>>(){}.type
                )

                val error = graphResponse.error
                // errorType is nullable and String?.equals is null-safe, so a missing error or a
                // missing type simply skips this branch.
                if (error?.errorType.equals(FacebookConfig.ERROR_AUTH)) {
                    ApiPermissionManager.notifyPermissionRevoked(
                        SOURCE.GALLERY_SOURCE_FACEBOOK,
                        ApiErrorCode.FACEBOOK_AUTH_ERROR,
                        error?.errorMessage
                    )
                }

                // An empty result may mean the user_photos permission was declined
                else if (responseAlbums.isNullOrEmpty() && !userPermissionCheck()) {
                    ApiPermissionManager.notifyPermissionRevoked(
                        SOURCE.GALLERY_SOURCE_FACEBOOK,
                        ApiErrorCode.FACEBOOK_INSUFFICIENT_PERMISSIONS,
                        "User photos permissin declined"
                    )
                }



                // Albums whose count is exactly 0 are dropped, while albums with no count are
                // kept. For example, counts null, 0 and 3 leave the null one and the 3. The error
                // slot is null on success.
                val responseBody = SearchResponseBody<Album>(
                    responseAlbums.filter { it.count == null || it.count!=0}.toMutableList(),
                    nextRequest,
                    null
                )


                responseBody
            } catch (e: Exception) {
                // Any exception, from the network or from parsing, is returned in the body with an
                // empty list and no next page rather than thrown.
                SearchResponseBody<Album>(
                    ArrayList(),
                    null,
                    e
                )
            }
        }
    }

    /**
     * Fetches the details of one photo id, using an active or refreshed token. It returns null
     * when no token can be obtained or when any step throws, and logs the exception in that case.
     */
    suspend fun photo(photoId: String): FacebookBean? {
        return withContext(Dispatchers.IO) {
            try {
                var argument = Bundle()
                argument.putString("fields", FacebookConfig.FIELDS_PHOTO)
                val accessToken = getAccessToken()

                // return@withContext leaves the IO block with null without making the request.
                if(accessToken ==null){
                    return@withContext null
                }

                val request = GraphRequest(accessToken, photoId)
                request.parameters = argument

                val response = request.executeAndWait()

                val facebookBean = gson.fromJson(
                    response.jsonObject.toString(),
                    FacebookBean::class.java
                )

                facebookBean
            } catch (e: Exception) {
                Log.w(
                    "SelectPhoto",
                    "FacebookRepository:photo:error=" + e
                )
                 null
            }
        }
    }

    /**
     * Uses the same paging scheme as albums, but the limit comes from photoLimit. The parameters
     * are set even on a request that was passed in, which replaces whatever parameters it carried.
     */
    suspend fun photos(albumId: String, photoLimit: Int, request: GraphRequest?): SearchResponseBody<FacebookBean> {
        return withContext(Dispatchers.IO) {
            try {
                val searchRequest = request ?: kotlin.run {
                    GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "$albumId/photos"
                    )
                }

                val arguments = Bundle()
                arguments.putString("limit", photoLimit.toString())
                arguments.putString("fields", FacebookConfig.FIELDS_PHOTO)

                searchRequest.parameters = arguments

                val graphResponse = searchRequest.executeAndWait()

                val nextRequest = graphResponse.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT)
                // The next-page request reuses the same arguments, so later pages keep the same
                // limit and fields.
                nextRequest?.parameters = arguments

                val photoJsonArray = graphResponse.jsonObject?.getJSONArray("data") ?: JSONArray()

                val responsePhotos = gson.fromJson<MutableList<FacebookBean>>(
                    photoJsonArray.toString(),
                    object: TypeToken<MutableList<FacebookBean?>?>() { }.type
                )

                val error = graphResponse.error
                if (error?.errorType.equals(FacebookConfig.ERROR_AUTH)) {
                    ApiPermissionManager.notifyPermissionRevoked(
                        SOURCE.GALLERY_SOURCE_FACEBOOK,
                        ApiErrorCode.FACEBOOK_AUTH_ERROR,
                        error?.errorMessage
                    )
                }

                // An empty result may mean the user_photos permission was declined
                else if (responsePhotos.isNullOrEmpty() && !userPermissionCheck()) {
                    ApiPermissionManager.notifyPermissionRevoked(
                        SOURCE.GALLERY_SOURCE_FACEBOOK,
                        ApiErrorCode.FACEBOOK_INSUFFICIENT_PERMISSIONS,
                        "User photos permissin declined"
                    )
                }

                // When the gallery filter is on, removeIf deletes in place every photo matching
                // the PredicateFilter before the list is returned. A page can therefore hold fewer
                // items than photoLimit even when more pages follow.
                if (GalleryFilterManager.filterEnabled) {
                    responsePhotos.removeIf(PredicateFilter(UpsellActionFunction(24), 5));
                }


                SearchResponseBody(
                    responsePhotos,
                    nextRequest,
                    null
                )
            } catch (e: Exception) {
                SearchResponseBody<FacebookBean>(
                    ArrayList(),
                    null,
                    e
                )
            }
        }
    }

    /**
     * Asks the Graph API for the current user's permission list. It returns true only if the
     * user_photos permission named in FacebookConfig appears with granted status; any exception
     * gives false, which the callers treat as declined.
     */
    private suspend fun userPermissionCheck():Boolean {
        return withContext(Dispatchers.IO){
            try {
                val accessToken = AccessToken.getCurrentAccessToken()
                val request = GraphRequest(
                    accessToken,
                    "${accessToken?.userId}/permissions"
                )
                val response = request.executeAndWait()
                val perimissionJsonArray = response.jsonObject?.getJSONArray("data") ?: JSONArray()

                val permissions =
                    gson.fromJson<List<Permission>>(
                        perimissionJsonArray.toString(),
                        object : TypeToken<List<Permission>>() {}.type
                    )

                // firstOrNull != null is true as soon as at least one entry matches, so duplicate
                // entries do not change the result.
                permissions.firstOrNull {
                    it.permission == FacebookConfig.PERMISSION_USER_PHOTOS
                            && it.status == FacebookConfig.PERMISSION_GRANTED
                } != null
            }catch (e:Exception){
                false
            }
        }
    }

    companion object {
        /**
         * lazy is synchronized by default, so concurrent first calls to getInstance still share
         * one instance.
         */
        private val sharedInstance by lazy {
            FacebookRepository()
        }

        fun getInstance(): FacebookRepository{
            return sharedInstance
        }

        /**
         * Bridges the callback-based refresh into a suspend call. An active token is returned at
         * once; otherwise the token is refreshed, and the coroutine resumes with the refreshed
         * token or with null on failure. Each branch resumes exactly once, since a second resume
         * would throw IllegalStateException.
         */
        suspend fun getAccessToken():AccessToken? {
            return kotlin.coroutines.suspendCoroutine {
                if (AccessToken.isCurrentAccessTokenActive()){
                    it.resume(AccessToken.getCurrentAccessToken())
                }else {
                    AccessToken.refreshCurrentAccessTokenAsync(
                        object : AccessToken.AccessTokenRefreshCallback {
                            override fun OnTokenRefreshed(token: AccessToken?) {
                                it.resume(token)
                            }

                            override fun OnTokenRefreshFailed(exception: FacebookException?) {
                                Log.w(
                                    "SelectPhoto",
                                    "FacebookRepository:getAccessToken:error=" + exception
                                )

                                it.resume(null)
                            }

                        }
                    )
                }
            }
        }

        /**
         * This is the suspending form of isSignedIn. It needs a token that holds every scope in
         * FacebookConfig.getScopes() and has not expired.
         */
        suspend fun getSignInStatus():Boolean{
            return withContext(Dispatchers.IO) {
                try {
                    val accessToken = AccessToken.getCurrentAccessToken()
                    // The == true turns a null token or a null permission set into false.
                    // containsAll needs every scope, so a token missing even one scope counts as
                    // not signed in.
                    val isPermissionsGranted = accessToken?.permissions?.containsAll(FacebookConfig.getScopes()) == true

                    isPermissionsGranted && accessToken != null && !accessToken.isExpired
                } catch (e: Exception) {
                    false
                }
            }
        }

        /**
         * Non-suspending check with the same rule, run on the caller's thread without switching
         * dispatcher.
         */
        fun isSignedIn():Boolean {
            return try {
                val accessToken = AccessToken.getCurrentAccessToken()
                val isPermissionsGranted = accessToken?.permissions?.containsAll(FacebookConfig.getScopes()) == true

                isPermissionsGranted && accessToken != null && !accessToken.isExpired
            } catch (e: Exception) {
                false
            }
        }


    }
}
