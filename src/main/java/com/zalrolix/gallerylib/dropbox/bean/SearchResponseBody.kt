/*
 * Carries one page of search results: the items, the token for the next page, and any error. Two
 * instances are equal when all three fields are equal.
 */
package com.zalrolix.gallerylib.dropbox.bean

/**
 * data is a var that is included in hashCode, so reassigning it changes the hash of an instance
 * already stored in a hash set or used as a map key.
 */
class SearchResponseBody(val error: Exception?, val nextPageToken: String?, var data: List<Any>) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SearchResponseBody) {
            return false
        }
        if (data != other.data) {
            return false
        }
        if (nextPageToken != other.nextPageToken) {
            return false
        }
        // Exceptions do not override equals, so two bodies holding distinct but identical errors
        // compare unequal.
        if (error != other.error) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = data.hashCode()
        // The fields are combined with the usual multiply-by-31 scheme, and a null field
        // contributes 0.
        result = result * 31 + (nextPageToken?.hashCode() ?: 0)
        result = result * 31 + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchResponseBody(data=$data, nextPageToken=$nextPageToken, error=$error)"
    }
}
