/*
 * An account fails when its scope is null or empty, and otherwise passes only if its scope
 * contains every scopeUri from GoogleScopeManager.Instance; an empty required list lets any
 * non-empty scope pass.
 */
package com.zalrolix.gallerylib.exp

import com.zalrolix.gallerylib.googlephoto.bean.GoogleAccount
import com.zalrolix.gallerylib.googlephoto.manager.GoogleScopeManager

fun GoogleAccount.checkScopes(): Boolean {
    val list = GoogleScopeManager.Instance
    if (this.scope.isNullOrEmpty()) return false
    if (list.isEmpty()) return true
    list.forEach {
        if (!this.scope.contains(it.scopeUri)) {
            return false
        }
    }
    return true
}
