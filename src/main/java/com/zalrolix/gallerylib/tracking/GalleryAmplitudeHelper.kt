/*
 * Builds analytics events for photo selection and passes them to AmplitudeEventHelper, adding the
 * current workflow from MDUpsellFrom to the properties of each event sent through
 * sendAmplitudeEvent. Album year taps go to the tracking-plan helper instead when
 * AmplitudeEventHelper.isTrackingPlanEnabled is set, and are dropped when no source is given.
 */
package com.zalrolix.gallerylib.tracking

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import org.json.JSONObject

object GalleryAmplitudeHelper {
    var amplitudeListener: GalleryAmplitudeInterface? = null

    /** Events go out only while a listener is set (see [sendAmplitudeEvent]). */
    fun isTrackingEnabled(): Boolean = amplitudeListener != null

    fun isJallaTorApp(): Boolean {
        return (AppInfo.getAppName() == APP_NAME.JallaTor)
    }

    @JvmStatic fun logMemoriesClicked(type: String) {
        val value = mapOf<String, String>(
            "type" to type
        )

        sendAmplitudeEvent("PhotoSelection.Memories.Clicked", JSONObject(value))
    }

    fun sendAmplitudeEvent(event: String, properties: JSONObject? = null) {
        if (amplitudeListener != null) {
            // A new JSONObject is used when none is passed; a passed object is changed in place,
            // so the caller's object also gains the workFlow entry.
            val workflowProperties = properties ?: JSONObject()
            workflowProperties.put("workFlow", MDUpsellFrom.getWorkflow())
            AmplitudeEventHelper.sendAmplitudeEvent(event, workflowProperties)
        }
    }

    fun logAlbumYearsTapped(year: Int, source: String?) {
        // A null or empty source ends the call before either path, so neither the plan event nor
        // the property event is sent.
        if (source.isNullOrEmpty()) {
            return
        }

        if (AmplitudeEventHelper.isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.photoSelectionAlbumYearsClicked()
        } else {
            val value = mapOf<String, String>(
                "Source" to source,
                "Year" to year.toString()
            )

            sendAmplitudeEvent("PhotoSelection.Album.Years.Tapped", JSONObject(value))
        }
    }

    interface GalleryAmplitudeInterface {

    }
}
