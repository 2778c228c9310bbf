/*
 * Holds one page of search results, the request builder for the next page, and any error, compared
 * by all three fields.
 */
package com.zalrolix.gallerylib.onedrive.bean

import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder

class SearchResponseBody(var data: List<*>, val nextPageToken: IItemCollectionRequestBuilder?, val error: Throwable?) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SearchResponseBody) return false

		if (data != other.data) return false
		if (nextPageToken != other.nextPageToken) return false
		if (error != other.error) return false

		return true
	}

	override fun hashCode(): Int {
		// Null fields add 0 to the hash. Because data is var, replacing it changes the hash while
		// the object sits in a hash set or map.
		var result = data.hashCode()
		result = 31 * result + (nextPageToken?.hashCode() ?: 0)
		result = 31 * result + (error?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String =
		"SearchResponseBody(data=$data, nextPageToken=$nextPageToken, error=$error)"
}
