/*
 * Builds templates and configurations from JSON and checks getColorsList for one side. It covers
 * which side, default and extra colours are offered, and how they are merged, upper-cased and
 * ordered. It also checks how many colours are kept and how the color_wheel and mini_color
 * features reorder them.
 */
package com.zalrolix.ucd.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDColorsListTest {
    /**
     * Each argument becomes one sub-template with its index as id and the string as its colors, so
     * side 0 is the first argument.
     */
    private fun template(vararg colors: String) = UCDTemplate.fromJson(
        """{"workspace_set":{"workspace":[{"template":[${
            colors.mapIndexed { i, c -> """{"id":$i,"colors":"$c"}""" }.joinToString(",")
        }]}]}}"""
    )!!

    private fun config(json: String) = UCDConfigurations.fromJson(json)!!

    private fun colors(config: UCDConfigurations, template: UCDTemplate, side: Int, selected: String? = null) =
        config.getColorsList(template, template.subTemplates!![side], selected)

    @Test
    fun sideColorsAndDefaultsAreMergedSortedAndTheExtraColorsComeLast() {
        // The defaults repeat the side's bb0000 and include a null; the extras repeat ff0000 in
        // upper case and include an empty string.
        val config = config("""{"default_colors":["bb0000","000000","ff0000",null],"card_additional_colors":["FF0000",""]}""")
        val template = template("[aa0000,bb0000]", "cc0000|dd0000")

        val front = colors(config, template, 0, selected = "AA0000")
        // Side colours and defaults merge without duplicates, nulls or blanks, then are
        // upper-cased and sorted. FF0000 ends last both as a default and as an extra.
        assertEquals(listOf("000000", "AA0000", "BB0000", "FF0000"), front.map { it.color })
        assertEquals(listOf("AA0000"), front.filter { it.isChecked }.map { it.color })

        // The back side also offers the front side's colors.
        val back = colors(config, template, 1)
        // The pipe separates the back side's own colours, which join the front's colours and the
        // defaults.
        assertEquals(listOf("000000", "AA0000", "BB0000", "CC0000", "DD0000", "FF0000"), back.map { it.color })
        assertEquals(emptyList<String>(), back.filter { it.isChecked || it.isCustom }.map { it.color })
    }

    @Test
    fun onlyTheFirstTwentyOneColorsInTheirOrderAreKept() {
        val given = (25 downTo 1).map { "0000%02d".format(it) }
        val list = colors(config("{}"), template(given.joinToString(",", "[", "]")), 0)
        // The first 21 colours given, 000025 down to 000005, are kept and come out sorted, so
        // 000001 to 000004 are dropped.
        assertEquals((5..25).map { "0000%02d".format(it) }, list.map { it.color })
    }

    @Test
    fun colorWheelDropsBrownAndPutsWhiteRightAfterBlack() {
        val wheel = config("""{"features":{"color_wheel":true}}""")
        // With color_wheel, 624D37 is dropped and FFFFFF moves from the end of the sort to just
        // after 000000.
        assertEquals(
            listOf("000000", "FFFFFF", "123456"),
            colors(wheel, template("[FFFFFF,624D37,000000,123456]"), 0).map { it.color },
        )
        // Black among the extra colors stands after white: white moves behind it.
        val mini = config("""{"features":{"mini_color":true},"card_additional_colors":["000000"]}""")
        assertEquals(
            listOf("123456", "000000", "FFFFFF"),
            colors(mini, template("[ffffff,123456]"), 0).map { it.color },
        )
        // Without either feature brown stays.
        assertEquals(listOf("000000", "624D37"), colors(config("{}"), template("[624D37,000000]"), 0).map { it.color })
    }
}
