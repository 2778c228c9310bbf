/*
 * Rebuilds GallerySourcesManager's enabled sources from FPLib's pending JSON array of source
 * names, or from a per-app default list when that array yields no known source. In recent mode
 * RecentPhotos goes first either way. Each call resets the manager's flags and list before adding,
 * so the result replaces any earlier setup.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.gallery.exp.toSOURCE
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.manager.GallerySourcesManager
import java.util.Locale

object SelectPhotoSourceManager {
    /**
     * SA apps list Picasa and omit OneDrive; other apps omit Picasa. SnapFish is in neither
     * default, so only the pending array can enable it.
     */
    private fun defaultPhotoSourceArray(recentMode: Boolean): Array<Source> {
        val defaultArray = when {
            AppInfo.isSAApp() -> {
                // No SA app of this program (APP_NAME) gets the JallaTor source.
                arrayOf(Source.Local, Source.Picasa, Source.Facebook, Source.Instagram, Source.Dropbox, Source.GoogleDrive)
            }
            else -> {
                arrayOf(Source.Local, Source.Facebook, Source.Instagram, Source.Dropbox, Source.JallaTor, Source.GoogleDrive, Source.OneDrive)
            }
        }
        // Example: a non-SA app in recentMode gets RecentPhotos, Local, Facebook, Instagram,
        // Dropbox, JallaTor, GoogleDrive, OneDrive (8 entries).
        return defaultArray.toMutableList().apply { if (recentMode) { add(0, Source.RecentPhotos) }}.toTypedArray()
    }

    @JvmOverloads
    fun updateGallerySource(isRecentMode: Boolean = false) {
        val enabledSources = arrayListOf<Source>()
        // The pending list is used when it has at least one entry. A null or empty array
        // falls back to the defaults.
        FPLib.getInstance().pendingJsonArray?.takeIf { it.length() > 0 }?.let {
            for (i in 0 until it.length()) {
                // Entries are matched case-insensitively; unknown names and any entry whose read
                // throws are skipped, and duplicates are kept.
                try {
                    val source = it.getString(i).uppercase(Locale.ROOT)
                    when {
                        source == "Local".uppercase(Locale.ROOT) -> enabledSources.add(Source.Local)
                        source == "Facebook".uppercase(Locale.ROOT) -> enabledSources.add(Source.Facebook)
                        source == "Instagram".uppercase(Locale.ROOT) -> enabledSources.add(Source.Instagram)
                        source == "Dropbox".uppercase(Locale.ROOT) -> enabledSources.add(Source.Dropbox)
                        source == "Picasa".uppercase(Locale.ROOT) -> enabledSources.add(Source.Picasa)
                        source == "OneDrive".uppercase(Locale.ROOT) -> enabledSources.add(Source.OneDrive)
                        source == "GoogleDrive".uppercase(Locale.ROOT) -> enabledSources.add(Source.GoogleDrive)
                        source == "JallaTor".uppercase(Locale.ROOT) -> enabledSources.add(Source.JallaTor)
                        source == "SnapFish".uppercase(Locale.ROOT) -> enabledSources.add(Source.SnapFish)
                    }
                } catch (e: Exception) {
                }
            }
        }

        val gallerySourceArray = when {
            // A pending array whose entries all fail to match also lands here. Example:
            // ["dropbox", "picasa", "x"] in recent mode gives RecentPhotos, Dropbox, Picasa.
            enabledSources.count() < 1 -> defaultPhotoSourceArray(isRecentMode)
            else -> {
                if (isRecentMode) {
                    enabledSources.add(0, Source.RecentPhotos)
                }
                enabledSources.toTypedArray()
            }
        }

        with(GallerySourcesManager) {
            // Clearing first keeps sources from a previous call out of the new setup.
            sourceFlags = 0
            this.enabledSources.clear()
            addSources(*gallerySourceArray.map { it.toSOURCE() }.toTypedArray())
        }
    }
}
