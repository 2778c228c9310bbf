/*
 * Reports sign-in as not done: it returns false and does nothing else.
 */
package com.zalrolix.gallerylib.onedrive.repository

suspend fun signIn(): Boolean {
    return false
}
