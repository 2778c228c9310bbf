/*
 * Receives activity results with the same signature as Fragment.onActivityResult, so a fragment's
 * override implements it.
 */
package com.zalrolix.gallerylib.facebook.manager

import android.content.Intent

interface FacebookSignInListener {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
