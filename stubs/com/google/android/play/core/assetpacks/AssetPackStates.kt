// Stand-in for Play asset delivery (a Play Store service, not served here): the states of several packs.
package com.google.android.play.core.assetpacks

class AssetPackStates(private val totalBytes: Long, private val packStates: Map<String, AssetPackState>) {
    fun totalBytes() = totalBytes
    fun packStates() = packStates
}
