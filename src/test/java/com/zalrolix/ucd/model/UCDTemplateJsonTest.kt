/*
 * Checks reading from JSON. UCDTemplate.fromJson takes the template from the first entry of
 * workspace_set.workspace, and the test also makes a round trip through toJson.
 * UCDConfigurations.fromJson fills its fields from root keys.
 */
package com.zalrolix.ucd.model

import com.zalrolix.ucd.utils.isCalendarProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDTemplateJsonTest {
    @Test
    fun templateIsReadFromFirstWorkspace() {
        val json = """{"designId":"77","workspace_set":{"workspace":[{"template":[{"id":1,"caption":"front"}]},{}]}}"""
        // The second workspace entry, {}, is expected to be ignored.
        val template = UCDTemplate.fromJson(json)!!
        assertEquals("77", template.designId)
        assertEquals("front", template.subTemplates!![0].caption)
        assertEquals("front", UCDTemplate.fromJson(template.toJson())!!.subTemplates!![0].caption)
        // An empty workspace list is expected to give null rather than throw.
        assertNull(UCDTemplate.fromJson("""{"workspace_set":{"workspace":[]}}"""))
    }

    @Test
    fun rootFlagsFeedConfigurationsFlags() {
        val config = UCDConfigurations.fromJson("""{"item_id":"i1","is_calendar":1,"photo_dir":"photos"}""")!!
        assertEquals("i1", config.itemId)
        assertEquals("photos", config.photoDir)
        // is_calendar is given as the number 1, not a boolean, and is still expected to make
        // isCalendarProduct true.
        assertTrue(config.isCalendarProduct())
    }
}
