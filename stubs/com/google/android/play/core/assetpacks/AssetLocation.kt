// Stand-in for Play asset delivery (a Play Store service, not served here): where an asset of a pack lies.
package com.google.android.play.core.assetpacks

class AssetLocation(private val path: String, private val offset: Long, private val size: Long) {
    fun path() = path
    fun offset() = offset
    fun size() = size
}
