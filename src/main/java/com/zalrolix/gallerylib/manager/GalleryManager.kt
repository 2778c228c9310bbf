package com.zalrolix.gallerylib.manager

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString

object GalleryManager {
    var packageName: String? = null
    var versionName: String? = null

    var flagD = false
    var flagC = false
    var flagB = false
    var flagE = false
    var flagF = false
    var flagH = false
    var flagI = false
    var flagJ = false
    var flagK = false

    @JvmField
    var appName: String? = null

    fun getAppName(): String {
        // The string resource is used only when appName is null.
        return appName ?: R.string.g_app_name.resToString()
    }
}
