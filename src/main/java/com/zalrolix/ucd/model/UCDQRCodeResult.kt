/*
 * Pairs an AssetsObject with the parsed QR-code response. Either may be null.
 */
package com.zalrolix.ucd.model

data class UCDQRCodeResult(
    val assetsObject: AssetsObject?,
    val response: UCDQRCodeResponse?
)
