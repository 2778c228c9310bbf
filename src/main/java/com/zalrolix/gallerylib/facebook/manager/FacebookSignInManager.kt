/*
 * Holds the shared sign-in listener list; callers synchronize on the list itself.
 */
package com.zalrolix.gallerylib.facebook.manager

object FacebookSignInManager {
    val listeners:MutableList<FacebookSignInListener> = mutableListOf()
}
