/*
 * Sends client tracking events through TrackRepository, including a report of local image counts
 * and the joined messages of photo-load errors. sendLocalPhotoFilterTrack needs a non-null context
 * with storage permission, then reads the counts in a coroutine of the owner's lifecycleScope, so
 * the work stops when that lifecycle is destroyed.
 */
package com.zalrolix.gallerylib.tracking

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.gallerylib.local.repository.LocalRepositoryV2
import kotlinx.coroutines.launch
import org.json.JSONObject

object GalleryTrackHelper {
    fun sendLocalPhotoFilterTrack(context: Context?, lifecycleOwner: LifecycleOwner) {
        if (context != null && PermissionUtil.getInstance().hasStoragePermission(context)) {
            lifecycleOwner.lifecycleScope.launch {
                // A null result ends the coroutine without sending; otherwise the three parts of
                // the result fill the counts.
                val details = LocalRepositoryV2.instance.getLocalImageStats(context) ?: return@launch
                val eventParameters = HashMap<String, Any>()
                eventParameters["totalCount"] = details.first
                eventParameters["smallImageCount"] = details.second
                eventParameters["nonStandardFormatCount"] = details.third
                // The event is sent only when add on reportedErrors returns true for this name.
                if (TrackRepository.getInstance().reportedErrors.add("local_photo_filter_count")) {
                    TrackRepository.trackEventWithExtras("local_photo_filter_count", eventParameters, null)
                }
            }
        }
    }

    fun trackEvent(event: String, additionalParams: HashMap<String, Any>) {
        TrackRepository.trackClientEventWithParams(event, additionalParams, null)
    }

    fun trackEventForScreen(event: String, screenId: String, params: String) {
        TrackRepository.trackEventWithScreenParams(event, screenId, params)
    }

    fun reportLoadPhotoErrors(errorMessage: MutableList<String>) {
        // An empty list sends nothing; otherwise the messages are joined one per line, sent with
        // an empty screen id, and any exception is swallowed by runCatching.
        if (errorMessage.isEmpty()) return
        runCatching {
            trackEventForScreen(event = "load_photo_error", "", errorMessage.joinToString(separator = "\n"))
        }
    }

    @JvmStatic fun trackMemoriesClicked(screenId: String, type: String) {
        val person = JSONObject()
        person.put("type", type)
        trackEventForScreen("PhotoSelection.Memories.Clicked", screenId, person.toString())
    }
}
