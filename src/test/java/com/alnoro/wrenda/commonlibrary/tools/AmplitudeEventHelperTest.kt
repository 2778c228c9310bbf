/*
 * Checks the per-session send limits that AmplitudeEventHelper reads from the
 * "amp_traffic_control" config object, and the event type of one generated event class.
 */
package com.alnoro.wrenda.commonlibrary.tools

import com.amplitude.ampli.McProductDrawerClicked
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AmplitudeEventHelperTest {
    @Test
    fun trafficControlFromTheConfigLimitsSendsPerSession() {
        // A limit of 1 lets the first check pass and the second fail. A limit of 0 never passes.
        // An event missing from the map has no limit.
        AmplitudeEventHelper.updateEventSessionMap(JSONObject("""{"amp_traffic_control":{"Home.Screen.Hidden":1,"Chat.Icon.Tapped":0}}"""))
        assertTrue(AmplitudeEventHelper.sessionTimesCheckPass("Home.Screen.Hidden"))
        assertFalse(AmplitudeEventHelper.sessionTimesCheckPass("Home.Screen.Hidden"))
        assertFalse(AmplitudeEventHelper.sessionTimesCheckPass("Chat.Icon.Tapped"))
        assertTrue(AmplitudeEventHelper.sessionTimesCheckPass("Unlisted.Event"))
        // One entry per configured event, so 2 here; checking an unlisted event adds none.
        assertEquals(2, AmplitudeEventHelper.sessionTotalTimes.size)
    }

    @Test
    fun drawerClickEventIsNamed() {
        assertEquals("McProduct.Drawer.Clicked", McProductDrawerClicked().eventType)
    }
}
