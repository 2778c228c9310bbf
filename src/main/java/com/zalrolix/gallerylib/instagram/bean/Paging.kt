/*
 * Holds the cursors and the next and previous page links of a paged response.
 */
package com.zalrolix.gallerylib.instagram.bean

import com.zalrolix.gallerylib.bean.zalrolix.Cursors
import java.io.Serializable

data class Paging(
    val cursors: Cursors?,
    val next: String?,
    val `previous`: String?
): Serializable {
}
