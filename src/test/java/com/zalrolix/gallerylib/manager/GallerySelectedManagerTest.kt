/*
 * Drives the selection manager's shared state through select, unselect and clear while a listener
 * logs each event, then checks the month range helper at the year boundary. The manager's
 * listeners and selection belong to the object, not to the test. The listener is therefore removed
 * in finally, so later tests never receive these events.
 */
package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.exp.monthToMilliSecondsRange
import com.zalrolix.gallerylib.exp.yearToMillSeconds
import com.zalrolix.gallerylib.local.bean.Folder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GallerySelectedManagerTest {

    @Test
    fun selectionNotifiesOnceAndClears() {
        val events = mutableListOf<String>()
        val listener = object : GallerySelectedManager.SelectedChangedListener {
            override fun selectedChanged(bean: BaseGalleryBean, isFromClick: Boolean) { events += "changed $isFromClick" }
            override fun clearAllSelected() { events += "cleared" }
        }
        val a = Folder(name = "a", path = "A/")
        val b = Folder(name = "b", path = "B/")
        GallerySelectedManager.selectedListeners.add(listener)
        try {
            GallerySelectedManager.select(a, isFromClick = true)
            // A repeated select of a leaves a only once in the list; five calls produce four
            // events in all.
            GallerySelectedManager.select(a)
            GallerySelectedManager.select(b)
            // Selection order is kept: a, then b.
            assertEquals(listOf(a, b), GallerySelectedManager.getSelectedGallerys().toList())
            assertTrue(GallerySelectedManager.containsAll(listOf(a, b)))
            GallerySelectedManager.unselect(a)
            assertFalse(GallerySelectedManager.isSelected(a))
            GallerySelectedManager.clearAllSelected()
            assertTrue(GallerySelectedManager.getSelectedGallerys().isEmpty())
            // select without isFromClick reports false; only the first call passed true.
            assertEquals(listOf("changed true", "changed false", "changed false", "cleared"), events)
        } finally {
            GallerySelectedManager.selectedListeners.remove(listener)
        }
    }

    @Test
    fun decemberRangeEndsAtNextYear() {
        // Month 11 is the last month of the year, so the range ends at the start of 2024 rather
        // than at a month 12 of 2023.
        val (start, end) = monthToMilliSecondsRange(2023, 11)
        assertEquals(yearToMillSeconds(2023, 11), start)
        assertEquals(yearToMillSeconds(2024), end)
    }
}
