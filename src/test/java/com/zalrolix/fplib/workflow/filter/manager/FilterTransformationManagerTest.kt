/*
 * buildFilters makes the filter sheet's list from a context. The test fixes the names and their
 * order and checks the size of the table of every filter that is an AbsLUTFilter.
 */
package com.zalrolix.fplib.workflow.filter.manager

import com.zalrolix.fplib.workflow.filter.transformation.AbsLUTFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FilterTransformationManagerTest {
    @Test
    fun theFilterSheetListsHomeFirstAndEachLookupFilterHasAFullTable() {
        val filters = FilterTransformationManager.buildFilters(RuntimeEnvironment.getApplication())
        // The names are compared as one list, so both the order and the count of filters matter,
        // with Home first.
        assertEquals(
            listOf("Home", "Charlottetown", "Oxford", "Tbilisi", "SanFran", "Poughkeepsie", "Brookeville",
                "Arlington", "Eunice", "SanBenito", "Hanoi"),
            filters.map { it.filterName }
        )
        // AbsLUTFilter hands the table to a 7x7x7 RenderScript lookup.
        filters.filterIsInstance<AbsLUTFilter>().forEach { assertEquals(it.filterName, 343, it.lut.size) }
    }
}
