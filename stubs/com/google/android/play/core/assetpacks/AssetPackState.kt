// Stand-in for Play asset delivery (a Play Store service, not served here): where one pack stands.
package com.google.android.play.core.assetpacks

class AssetPackState(
    private val name: String,
    private val status: Int,
    private val errorCode: Int,
    private val bytesDownloaded: Long = 0,
    private val totalBytesToDownload: Long = 0,
) {
    fun name() = name
    fun status() = status
    fun errorCode() = errorCode
    fun bytesDownloaded() = bytesDownloaded
    fun totalBytesToDownload() = totalBytesToDownload

    /** Share of the pack transferred, 0 to 1. */
    fun transferProgressPercentage(): Double =
        if (totalBytesToDownload > 0) bytesDownloaded.toDouble() / totalBytesToDownload else 0.0
}
