/*
 * Holds one permission name and its status as nullable strings.
 */
package com.zalrolix.gallerylib.facebook.bean

data class Permission(val permission: String?, val status: String?)
