/*
 * Holds the settings the gallery library runs with: the API base URL, the sign key, app and
 * session identity values, one config per photo source, and a cache supplier. Only the nested
 * Builder can create it, because the constructor is private. The Builder reads the app-wide values
 * from AppInfo and BaseApplication at the moment the Builder itself is constructed, not when
 * build() is called. It takes the per-source configs as arguments, and build() passes everything
 * to the constructor. The Google Drive config is the only source config that cannot be null.
 */
package com.zalrolix.gallerylib.config

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.zalrolix.gallerylib.dropbox.config.DropboxConfig
import com.zalrolix.gallerylib.googledrive.config.GoogleDriveConfig
import com.zalrolix.gallerylib.googlephoto.config.GoogleConfig
import com.zalrolix.gallerylib.instagram.config.InstagramConfig
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.onedrive.config.OneDriveConfig
import com.zalrolix.views.composeview.IndexedSupplier

class GalleryConfig private constructor(
    val serviceUrl: String,
    val signKey: String,
    val versionName: String,
    val instagramConfig: InstagramConfig?,
    val googleConfig: GoogleConfig?,
    val dropboxConfig: DropboxConfig?,
    val localConfig: LocalConfig?,
    val googleDriveConfig: GoogleDriveConfig,
    val oneDriveConfig: OneDriveConfig?,
    val locale: String?,
    val clientId: String?,
    val installId: String?,
    val cacheConfig: IndexedSupplier,
    val appFullVersion: String?,
    val sessionId: String?,
    val firstLaunchFlag: String?
) {

    /**
     * Fields with initializers are read once, in declaration order, when the Builder is created.
     * For example, locale joins the country's language and country code as "en-US", or is null
     * when AppInfo.getCountry() returns null.
     */
    class Builder(
        instagramConfig: InstagramConfig?,
        googleConfig: GoogleConfig?,
        dropboxConfig: DropboxConfig?,
        localConfig: LocalConfig?,
        gDriveConfig: GoogleDriveConfig,
        oneDriveConfig: OneDriveConfig?
    ) {
        private val serviceUrl = AppInfo.getServerUrl() + "/api/"
        private val signKey = AppInfo.getSignKey()
        private val versionName = AppInfo.getVersionName()
        /**
         * The six source-config fields have no initializer and are assigned only in the init block
         * below.
         */
        private val instagramConfig: InstagramConfig?
        private val googleConfig: GoogleConfig?
        private val dropboxConfig: DropboxConfig?
        private val localConfig: LocalConfig?
        private val googleDriveConfig: GoogleDriveConfig
        private val oneDriveConfig: OneDriveConfig?
        private val locale =
            AppInfo.getCountry()?.let { "${it.locale.language}-${it.countryCode}" }
        private val clientId = AppInfo.getClientId()
        private val installId = AppInfo.getInstallId()
        private val appFullVersion = AppInfo.getAppFullVersion()
        private val sessionId = BaseApplication.getSessionId()
        /**
         * The first-launch state is kept as the string "1" or "0" rather than a Boolean.
         */
        private val firstLaunchFlag = if (AppInfo.getApplication().isFirstLaunch) "1" else "0"

        /**
         * This block must assign every source-config field declared without an initializer, or the
         * class would not compile.
         */
        init {
            this.instagramConfig = instagramConfig
            this.googleConfig = googleConfig
            this.dropboxConfig = dropboxConfig
            this.localConfig = localConfig
            this.googleDriveConfig = gDriveConfig
            this.oneDriveConfig = oneDriveConfig
        }

        /**
         * Each call returns a new GalleryConfig with a fresh IndexedSupplier. It reuses the
         * identity values captured when this Builder was created.
         */
        fun build(): GalleryConfig {
            return GalleryConfig(
                serviceUrl, signKey,versionName,
                instagramConfig, googleConfig,
                dropboxConfig, localConfig,
                googleDriveConfig, oneDriveConfig,
                locale, clientId, installId, cacheConfig = IndexedSupplier(12), appFullVersion,
                sessionId, firstLaunchFlag
            )
        }

    }

    /** The install id of the moment, for a config built before the app had one. */
    fun installIdProvider(): String? = AppInfo.getInstallId()

    /**
     * Declared as a val initialized to null with no setter, so every instance reports null.
     */
    val enableAutoFixOrientation: Boolean? = null

    companion object
}
