/*
 * Mirrors the listing and paging endpoints as RxJava 3 Observables, which needs
 * RxJava3CallAdapterFactory on the builder. Each request runs when its Observable is subscribed.
 */
package com.zalrolix.gallerylib.onedrive.api

import com.google.gson.JsonObject
import com.zalrolix.gallerylib.api.GalleryApiService
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface OneDriveApiServiceV2: GalleryApiService {

    @GET("v1.0/me/drive/{id}/children")
    fun children(
        @Path("id") id: String,
        @HeaderMap headerMap: Map<String, String>,
        @QueryMap queryMap: Map<String, String>
    ): Observable<JsonObject>

    /**
     * Takes an absolute next-page URL that overrides the base URL.
     */
    @GET
    fun next(
        @Url url: String,
        @HeaderMap headerMap: Map<String, String>,
        @QueryMap queryMap: Map<String, String>
    ): Observable<JsonObject>
}
