/*
 * Receives sign-out results from the OneDrive SDK; both the success handler and the failure
 * handler have empty bodies.
 */
package com.zalrolix.gallerylib.onedrive.repository

import com.onedrive.sdk.concurrency.ICallback
import com.onedrive.sdk.core.ClientException

class SignOutCallback : ICallback<Void> {
    override fun success(result: Void?) {
    }

    override fun failure(ex: ClientException?) {

    }
}
