/*
 * A pointer input handler that returns at once and reads no pointer events.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private object NoOpPointerInputHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {}
}
