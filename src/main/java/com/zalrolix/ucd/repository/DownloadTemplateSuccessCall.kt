/*
 * Passes the successful template response straight to the callback, synchronously and unchanged.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDTemplateResponse

fun downloadTemplateSuccessCall(callback: (response : UCDTemplateResponse) -> Unit, response : UCDTemplateResponse) {
    callback.invoke(response)
}
