package com.zalrolix.fpa.pages.fragment

import androidx.navigation.NavOptionsBuilder
import com.zalrolix.tracklib.DrawerAccessoryScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.model.CustomConfig

/**
 * When type is 0, p1 must be a NavOptionsBuilder. For any other type it must be a CustomConfig.
 * Any other argument makes the cast throw.
 */
internal class OrientationActionLambda(
    private val orientation: String,
    private val type: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                // Navigation options, followed by the drawer accessory click event
                val nav = p1 as NavOptionsBuilder
                nav.launchSingleTop = true
                TrackEventManager.dispatch(DrawerAccessoryScreenClickedEvent())
            }

            else -> {
                // Applies the selected orientation to the config's options, if present
                val config = p1 as CustomConfig
                // A null options leaves the config unchanged.
                config.options?.apply { this.orientation = this@OrientationActionLambda.orientation }
            }
        }
    }
}
