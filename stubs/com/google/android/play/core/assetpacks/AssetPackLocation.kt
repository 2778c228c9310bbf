// Stand-in for Play asset delivery (a Play Store service, not served here): where an installed pack lies.
package com.google.android.play.core.assetpacks

class AssetPackLocation(private val packStorageMethod: Int, private val path: String?, private val assetsPath: String?) {
    fun packStorageMethod() = packStorageMethod
    fun path() = path
    fun assetsPath() = assetsPath
}
