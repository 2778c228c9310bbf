/*
 * Sends click analytics through TrackEventManager. A designer click always dispatches a
 * designer-screen event, and adds a poster-designer event only when neither the quick-select nor
 * the size-and-price flag is set. A product details click dispatches a generic event and, for the
 * four listed design types, a type-specific one as well; any other type gets only the generic
 * event.
 */
package com.zalrolix.fpa.common

import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.tracklib.ArtPrintsPdpScreenClickedEvent
import com.zalrolix.tracklib.CollageBuilderScreenClickedEvent
import com.zalrolix.tracklib.DesignerPosterPdpScreenClickedEvent
import com.zalrolix.tracklib.DesignerScreenClickedEvent
import com.zalrolix.tracklib.Event
import com.zalrolix.tracklib.PdpScreenClickedEvent
import com.zalrolix.tracklib.PetPortraitsPdpScreenClickedEvent
import com.zalrolix.tracklib.PosterDesignerScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager

object FPATrackHelper {

    fun trackDesignerClick(
        designerClick: DesignerClick,
        sizeAndPrice: Boolean = false,
        isQuick2Select: Boolean = false
    ) {
        val event = DesignerScreenClickedEvent().apply {
        }
        TrackEventManager.dispatch(event)
        // Example: sizeAndPrice = true or isQuick2Select = true sends one event; both false sends
        // two.
        if (!isQuick2Select) {
            if (!sizeAndPrice) {
                val event = PosterDesignerScreenClickedEvent().apply {
                }
                TrackEventManager.dispatch(event)
            }
        }
    }

    fun trackPdpClick(
        designType: DesignType,
        optionName: String,
        isSize: Boolean,
    ) {
        val elementDetail = if (isSize) {
            "size_$optionName"
        } else {
            "orientation_$optionName"
        }
        TrackEventManager.dispatch(
            PdpScreenClickedEvent().apply {
            }
        )
        // A null result means the design type has no specific event, so nothing more is sent.
        val event: Event? = when (designType) {
            DesignType.CollageBuilder -> CollageBuilderScreenClickedEvent()
            DesignType.DesignerPoster -> DesignerPosterPdpScreenClickedEvent()
            DesignType.PetPortraits -> PetPortraitsPdpScreenClickedEvent()
            DesignType.ArtPrints -> ArtPrintsPdpScreenClickedEvent()
            else -> null
        }
        event?.let {
            TrackEventManager.dispatch(it)
        }
    }
}
