/*
 * Checks that Data keeps equal contents and working typed getters through toBytes and fromBytes,
 * and that empty or unreadable bytes yield the shared Data.EMPTY.
 */
package com.zalrolix.taskmanager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class DataTest {
    @Test
    fun dataKeepsItsValuesThroughItsBytes() {
        // The Builder's put calls take the value first and the key second.
        val data = Data.Builder().putString("a.jpg", "filePath").putInt(3, "totalQuantity").putBoolean(true, "isPc").build()
        val back = Data.fromBytes(Data.toBytes(data))
        assertEquals(data, back)
        assertEquals("a.jpg", back.getString("filePath"))
        assertEquals(3, back.getInt("totalQuantity", 0))
        assertEquals(true, back.getBoolean("isPc"))
    }

    @Test
    fun emptyOrUnreadableBytesGiveEmptyData() {
        // assertSame proves that the one shared EMPTY instance comes back, not an equal copy.
        assertSame(Data.EMPTY, Data.fromBytes(ByteArray(0)))
        assertSame(Data.EMPTY, Data.fromBytes(byteArrayOf(1, 2, 3)))
        assertEquals(7, Data.EMPTY.getInt("missing", 7))
    }
}
