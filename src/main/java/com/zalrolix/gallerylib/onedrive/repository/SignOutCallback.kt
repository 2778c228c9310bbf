package com.zalrolix.gallerylib.onedrive.repository

import com.onedrive.sdk.concurrency.ICallback

/**
 * Both overrides are empty; neither outcome of sign-out is acted on.
 */
class SignOutCallback : ICallback<Void> {
    override fun success(result: Void?) {
    }

    override fun c() {

    }
}
