/*
 * A pointer input handler with an empty body, so it awaits and handles no pointer events.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object SetComposePointerHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
    }
}
