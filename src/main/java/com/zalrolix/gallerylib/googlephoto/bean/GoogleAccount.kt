/*
 * Every field is nullable, since an error reply may carry only error and error_description.
 * expire_time is mutable and filled in later.
 */
package com.zalrolix.gallerylib.googlephoto.bean

data class GoogleAccount(val access_token: String?, val refresh_token: String?, val expires_in: Long?, val scope: String?,
    val token_type: String?, val id_token: String?, val error: String? = null,
    val error_description: String? = null, var expire_time: Long? = null)
