/*
 * Checks UCDUndoRedoManager, whose undo and redo steps are held in state reached through the class
 * name, so that state outlives a single test. recordSubTemplate is expected to make an undo step
 * only on its second call for a side, with the earlier state as the step's old object. popUndo,
 * looked up by side id, makes the step available to redo, and any new push clears redo.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDSubTemplate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UCDUndoRedoManagerTest {
    private val before = UCDSubTemplate(
        id = 2, caption = "front", backDesignType = null, idLinked = null, calendarCollageLayoutId = null,
        calendarThemeId = null, calendarThemeVersion = null, applyColorToBack = null, sentimentId = null,
    )
    private val after = before.copy(caption = "back")

    /**
     * Without this reset, steps left by one test would change canUndo and canRedo in the next one.
     */
    @After
    fun reset() = UCDUndoRedoManager.reset()

    @Test
    fun recordedChangeIsUndoneThenRedone() {
        UCDUndoRedoManager.recordSubTemplate(before)
        // A side's first record only keeps its state, so there is nothing to undo yet.
        assertFalse(UCDUndoRedoManager.canUndo(before))
        UCDUndoRedoManager.recordSubTemplate(after)
        assertTrue(UCDUndoRedoManager.canUndo(after))
        // 2 is the id that before and after share, and the step's oldObjectList is expected to be
        // exactly the earlier state.
        assertEquals(listOf<Any>(before), UCDUndoRedoManager.popUndo(2)?.oldObjectList)
        assertFalse(UCDUndoRedoManager.canUndo(after))
        assertTrue(UCDUndoRedoManager.canRedo(after))
    }

    @Test
    fun newChangeDropsRedoSteps() {
        UCDUndoRedoManager.pushUndo(before, after, after, UCDUndoRedoObjectType.SubTemplate)
        UCDUndoRedoManager.popUndo(2)
        // This push comes after the undo at 233, so the redo step that undo left is expected to be
        // gone.
        UCDUndoRedoManager.pushUndo(before, after.copy(caption = "inside"), after, UCDUndoRedoObjectType.SubTemplate)
        assertFalse(UCDUndoRedoManager.canRedo(after))
    }
}
