/*
 * Turns the exception into a failure UCDTemplateResponse carrying its message, then passes that to
 * the callback.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDTemplateResponse

fun downloadTemplateErrorCall(callback: (response : UCDTemplateResponse) -> Unit, exception :Exception) {
    callback.invoke(
        UCDTemplateResponse(-1, exception.message, "failed", false, null, null)
    )
}
