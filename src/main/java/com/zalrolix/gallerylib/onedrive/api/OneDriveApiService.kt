/*
 * Declares suspend Retrofit endpoints for listing children, fetching one item's metadata or raw
 * content, and following paging links, with JsonObject results that need a JSON converter.
 */
package com.zalrolix.gallerylib.onedrive.api

import com.google.gson.JsonObject
import com.zalrolix.gallerylib.api.GalleryApiService
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface OneDriveApiService : GalleryApiService {

	/**
	 * The id goes straight after drive/, whereas item and content place it after drive/items/.
	 */
	@GET("v1.0/me/drive/{id}/children")
	suspend fun children(
		@Path("id") id: String,
		@HeaderMap headerMap: Map<String, String>,
		@QueryMap queryMap: Map<String, String>
	): JsonObject

	@GET("v1.0/me/drive/items/{id}")
	suspend fun item(
		@Path("id") id: String,
		@HeaderMap headerMap: Map<String, String>,
		@QueryMap queryMap: Map<String, String>
	): JsonObject

	@GET("v1.0/me/drive/items/{id}/content")
	suspend fun content(
		@Path("id") id: String,
		@HeaderMap headerMap: Map<String, String>
	): ResponseBody

	@GET
	suspend fun next(
		@Url url: String,
		@HeaderMap headerMap: Map<String, String>,
		@QueryMap queryMap: Map<String, String>
	): JsonObject
}
