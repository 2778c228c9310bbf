// Stand-in for Play asset delivery (a Play Store service, not served here): hands out the pack manager.
package com.google.android.play.core.assetpacks

import android.content.Context

object AssetPackManagerFactory {
    @JvmStatic
    fun getInstance(context: Context): AssetPackManager = AssetPackManager()
}
