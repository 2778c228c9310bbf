/*
 * Checks InputValueFilter, which screens a field's new value before writing it to a shared state
 * and reporting it to a callback. It also checks PhotoStateUpdateAction, which flips a sort mode
 * state. With a last argument of 0, the filter takes digits and reports counts clamped into one to
 * a thousand. With 1, it takes text capped at the first argument's length.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Test

class InputValueFilterTest {
    /**
     * Collects every reported value in order, so each test can check what was reported and when.
     */
    private val changes = mutableListOf<Any?>()

    @Test
    fun selectionCountTakesDigitsOnlyAndKeepsItWithinOneToAThousand() {
        val state = mutableStateOf<Any?>("200")
        val filter = InputValueFilter(200, { changes.add(it) }, state, 0)

        filter("12a")
        // A value with a non-digit is dropped whole: the state keeps "200" and nothing is
        // reported.
        assertEquals("200", state.value)
        assertEquals(emptyList<Any?>(), changes)

        filter("0")
        filter("5000")
        filter("35")
        assertEquals("35", state.value)
        // Reports are clamped: "0" gives 1 and "5000" gives 1000, while "35" passes unchanged.
        assertEquals(listOf<Any?>(1, 1000, 35), changes)

        // The current count, an empty field and a number too big for Int report nothing.
        filter("200")
        filter("")
        filter("99999999999")
        // The state still takes the text even when nothing is reported.
        assertEquals("99999999999", state.value)
        assertEquals(3, changes.size)
    }

    @Test
    fun textDropsOtherCharactersAndRefusesTextOverTheLimit() {
        val state = mutableStateOf<Any?>(TextFieldValue("old"))
        val filter = InputValueFilter(10, { changes.add(it) }, state, 1)

        filter(TextFieldValue("Hi, Ann!\u0007\uD83D\uDE00"))
        // The control character and the surrogate pair are removed; the remaining 8 characters fit
        // the limit of 10.
        assertEquals("Hi, Ann!", (state.value as TextFieldValue).text)
        assertEquals(listOf<Any?>("Hi, Ann!"), changes)

        // "Eleven char" has 11 characters, one over the limit, so the value is refused whole
        // rather than cut.
        filter(TextFieldValue("Eleven char"))
        assertEquals("Hi, Ann!", (state.value as TextFieldValue).text)
        assertEquals(1, changes.size)
    }

    @Test
    fun theSortToggleSwitchesBetweenTimeAndScore() {
        val sort = mutableStateOf<Any?>(PhotoSortMode.BY_SCORE)
        val toggle = PhotoStateUpdateAction(sort, 4)

        // Each call flips the state between the two modes, starting here from BY_SCORE.
        toggle()
        assertEquals(PhotoSortMode.BY_TIME, sort.value)
        toggle()
        assertEquals(PhotoSortMode.BY_SCORE, sort.value)
    }
}
