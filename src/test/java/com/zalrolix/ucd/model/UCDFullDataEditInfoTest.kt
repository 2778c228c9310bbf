/*
 * Builds UCDFullData from a template and a configuration, then compares the results with
 * isEditInfoSame. Each template side gets one rounded edge value, and the configuration carries
 * the option, die cut and foil colour.
 */
package com.zalrolix.ucd.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** UCDDesignViewModel.hasUndoChanges: a design whose product choices changed since it opened was edited. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDFullDataEditInfoTest {
    /**
     * edges is a vararg after defaulted parameters, so calls pass it by name as an IntArray; bare
     * Ints would fill dieCut and foilColor first.
     */
    private fun data(option: String = "o1", dieCut: Int = 1, foilColor: Int = 1, vararg edges: Int) = UCDFullData(
        UCDTemplate(subTemplates = edges.mapIndexed { i, edge ->
            UCDSubTemplate(
                id = i, backDesignType = null, idLinked = null, calendarCollageLayoutId = null, calendarThemeId = null,
                calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
                edge = edge.toDouble(), edgeType = "round",
            )
        }),
        UCDConfigurations.fromJson(
            """{"design_id":"d1","item_id":"i1","option_id":"$option","die_cut":{"current_die_cut_id":$dieCut},"foil_stamp_color_id":$foilColor}"""
        )!!,
    )

    @Test
    fun aChangedOptionDieCutOrCornerStyleIsAnEdit() {
        val opened = data(edges = intArrayOf(3, 3))
        assertTrue(opened.isEditInfoSame(data(edges = intArrayOf(3, 3))))
        assertFalse(opened.isEditInfoSame(data(option = "o2", edges = intArrayOf(3, 3))))
        assertFalse(opened.isEditInfoSame(data(dieCut = 2, edges = intArrayOf(3, 3))))
        // A change of foil colour counts as an edit as well.
        assertFalse(opened.isEditInfoSame(data(foilColor = 4, edges = intArrayOf(3, 3))))
        // Rounding all corners (edge 3 on every side) or undoing it is an edit; other edges are not.
        assertFalse(opened.isEditInfoSame(data(edges = intArrayOf(3, 0))))
        // Neither side set has edge 3 on every side, so the differing edges still count as the
        // same.
        assertTrue(data(edges = intArrayOf(0, 3)).isEditInfoSame(data(edges = intArrayOf(1, 0))))
        // Having nothing to compare against never counts as the same.
        assertFalse(opened.isEditInfoSame(null))
    }
}
