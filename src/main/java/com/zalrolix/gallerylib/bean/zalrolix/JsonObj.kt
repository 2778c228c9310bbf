/*
 * Holds access, ID and refresh tokens plus user id, expiry, scope and type, all nullable.
 */
package com.zalrolix.gallerylib.bean.zalrolix

data class JsonObj(val access_token: String?, val user_id: Long?, val expires_in: Long?, val scope: String?,
                   val token_type: String?, val id_token: String?, val refresh_token: String?)
