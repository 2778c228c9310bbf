/*
 * PushPayloadParser.parse turns a push message's string map, or null, into a payload, filling in
 * defaults only where a key is absent. The "mc" entry is JSON whose img_url and title describe a
 * rich image. The rich title replaces the message title only when it is a non-empty string. Any mc
 * that cannot be read as an object with string fields leaves every rich field at its default and
 * keeps the message title. These are plain JVM tests with no Robolectric runner.
 */
package com.zalrolix.fp.commonbusiness.notification

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PushPayloadParserTest {

    @Test
    fun aMissingMessageGetsTheDefaultsAndAnEmptyChannelLevelStays() {
        // A null message gives empty strings, "default" for channelLevel and a null title.
        val empty = PushPayloadParser.parse(null)
        assertEquals("", empty.taskId)
        assertEquals("", empty.channelType)
        assertEquals("default", empty.channelLevel)
        assertEquals("", empty.richImageUrl)
        assertNull(empty.notificationTitle)

        // The default replaces only a missing channel_level. An explicit empty value is kept as it
        // is.
        val payload = PushPayloadParser.parse(
            mapOf("msg_id" to "m1", "task_id" to "t9", "channel_level" to "", "ex_uri" to "app://cart", "msg_title" to "Sale")
        )
        assertEquals("m1", payload.messageId)
        assertEquals("t9", payload.taskId)
        assertEquals("", payload.channelLevel)
        assertEquals("app://cart", payload.externalUri)
        assertEquals("Sale", payload.notificationTitle)
    }

    @Test
    fun theRichImageTitleReplacesTheMessageTitleUnlessItIsEmpty() {
        // The title inside mc wins over msg_title and is also reported as richImageTitle.
        val rich = PushPayloadParser.parse(mapOf("msg_title" to "Sale", "mc" to """{"img_url":"https://img/a.jpg","title":"Big sale"}"""))
        assertEquals("https://img/a.jpg", rich.richImageUrl)
        assertEquals("Big sale", rich.notificationTitle)
        assertEquals("Big sale", rich.richImageTitle)

        // An empty rich title does not override the message title, yet richImageTitle still
        // reports the empty string.
        val emptyTitle = PushPayloadParser.parse(mapOf("msg_title" to "Sale", "mc" to """{"img_url":"a","title":""}"""))
        assertEquals("Sale", emptyTitle.notificationTitle)
        assertEquals("", emptyTitle.richImageTitle)

        // A JSON null title gives a null richImageTitle, not the text "null", and the message
        // title stays.
        val nullTitle = PushPayloadParser.parse(mapOf("msg_title" to "Sale", "mc" to """{"img_url":"a","title":null}"""))
        assertEquals("Sale", nullTitle.notificationTitle)
        assertNull(nullTitle.richImageTitle)
    }

    @Test
    fun malformedRichImageJsonKeepsTheMessageTitle() {
        // Three malformed cases: text that is not JSON, an array, and an object whose img_url is
        // itself an object. Each one discards the rich fields, including the valid title "T". The
        // mc string is passed as the assertion message, so a failure names the case that broke.
        for (mc in listOf("not json", "[1,2]", """{"img_url":{"x":1},"title":"T"}""")) {
            val payload = PushPayloadParser.parse(mapOf("msg_title" to "Sale", "mc" to mc))
            assertEquals(mc, "Sale", payload.notificationTitle)
            assertNull(mc, payload.richImageTitle)
            assertEquals(mc, "", payload.richImageUrl)
        }
    }
}
