/*
 * Holds one page of Google Drive search results: the beans found, the token for the next page and
 * any error raised. Equality and hashing are written by hand over all three properties.
 */
package com.zalrolix.gallerylib.googledrive.bean

class SearchResponseBody(
    error: Exception?,
    val nextPageToken: String?,
    val data: MutableList<GoogleDriveBean>,
) {
    /**
     * The constructor accepts only an Exception, but the property is exposed as a Throwable.
     */
    val error: Throwable? = error

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResponseBody) return false
        if (nextPageToken != other.nextPageToken) return false
        if (data != other.data) return false
        // Errors are compared with equals, which for standard exceptions means the same instance.
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash combines the three properties with a factor of 31, using 0 for a null token or
        // error, so equal bodies hash the same.
        val result = ((nextPageToken?.hashCode() ?: 0) * 31 + data.hashCode()) * 31
        return result + (error?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "SearchResponseBody(nextPageToken=$nextPageToken, data=$data, error=$error)"
    }
}
