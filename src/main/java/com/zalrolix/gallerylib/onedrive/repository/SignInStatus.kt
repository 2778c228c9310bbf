/*
 * Reports the user as signed out: it returns false and does nothing else.
 */
package com.zalrolix.gallerylib.onedrive.repository

suspend fun getSignInStatus(): Boolean {
    return false
}
