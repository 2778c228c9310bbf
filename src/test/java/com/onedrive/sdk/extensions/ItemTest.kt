/*
 * Checks two things. An Item filled from raw JSON exposes its thumbnails and, through the
 * downloadUrl extension, the "@content.downloadUrl" value. CalendarSerializer parses an ISO 8601
 * time with a fraction and an offset.
 */
package com.onedrive.sdk.extensions

import com.google.gson.JsonParser
import com.onedrive.sdk.logger.DefaultLogger
import com.onedrive.sdk.serializer.CalendarSerializer
import com.onedrive.sdk.serializer.DefaultSerializer
import com.zalrolix.gallerylib.onedrive.exp.downloadUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ItemTest {
    @Test
    fun rawJsonGivesThumbnailsDownloadUrlAndDates() {
        val json = JsonParser.parseString(
            """{"id":"A1","@content.downloadUrl":"https://dl.example/a1",
               "thumbnails":[{"id":"0","large":{"url":"https://th.example/big","width":800,"height":600}}]}"""
        ).asJsonObject
        // setRawObject hands the raw JSON to the item, which reads the "thumbnails" array and the
        // download URL from it.
        val item = Item().apply { setRawObject(DefaultSerializer(DefaultLogger()), json) }
        assertEquals("https://th.example/big", item.thumbnails.currentPage.last().large.url)
        assertEquals("https://dl.example/a1", item.downloadUrl())
        // The +02:00 offset is subtracted, so 12:15:30.5 local becomes 10:15:30.5 UTC. The single
        // fractional digit counts as 500 ms, the trailing 500.
        assertEquals(1709288130500L, CalendarSerializer.deserialize("2024-03-01T12:15:30.5+02:00").timeInMillis)
    }
}
