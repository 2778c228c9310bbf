/*
 * Holds app-wide gallery settings as mutable singleton properties that the host app writes and
 * gallery pages read. Every flag starts false and every string setting starts null. No property
 * notifies anyone when it changes, so readers see a new value only on their next read. getAppName
 * supplies a fallback name when none is set.
 */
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

    // Settings of the gallery that the app and the select-photo screen set and its pages read.
    var isGalleryUiV2 = false
    var showPhotoTabs = false
    var supportsCloudSources = false
    var supportsPreviousOrders = false
    var supportsBestPhoto = false
    var showSelectAll = false
    var showSmartAlbum = false
    var showSmartAlbumC = false
    var showSelectBestPhoto = false
    var isPTTilesPreview = false
    var smartAlbumEnabled = false
    var smartAlbumsEnabled = false
    var smartAlbumsSupported = false
    var autoOpenSmartAlbums = false
    var clearSecondaryOnRootPage = false
    var groupSelectAllEnabled = false
    var strictSelectAll = false
    var isAiEnabled = false
    var hideExtraSourceBar = false
    var isBestPhotoEnabled = false
    var isCPP = false
    var isDateFilterEnabled = false
    var isDateFilterHidden = false
    var isLibraryRoot = false
    var isLocalTabFirst = false
    @JvmField
    var libraryTabFirst = false
    var isMemoriesEnabled = false
    var isSelectAllEnabled = false
    var isSmartAlbumClickHandledExternally = false
    var limitBestPhotoToLocalTab = false
    var newLayoutEnabled = false
    var resetPageOnPhotoSelected = false
    var shouldTrackPhotoSelection = false
    var showGroupDivision = false
    @JvmField
    var trackSelectPhotoClick = false
    var configEn: String? = null
    var sourceId: String? = null
    var bestPhotoAlbumId: String? = null

    @JvmField
    var appName: String? = null

    /**
     * Returns appName when set, otherwise the text of the g_app_name string resource.
     */
    fun getAppName(): String {
        return appName ?: R.string.g_app_name.resToString()
    }
}
