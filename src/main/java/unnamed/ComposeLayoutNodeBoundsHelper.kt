/*
 * Tests whether a window-space point lies inside a Compose LayoutNode's bounds. It reads internal
 * Compose UI members, which the file-level suppression permits, picks attached coordinates for the
 * node and checks the point against their window rectangle.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.node.LayoutNode
import com.amplitude.common.Logger

internal class ComposeLayoutNodeBoundsHelper(
    private val logger: Logger,
) {
    @OptIn(InternalComposeUiApi::class)
    fun containsPosition(
        layoutNode: LayoutNode,
        position: Pair<Number, Number>,
    ): Boolean {
        // Stays null when any lookup throws, so a failure logs a warning and yields false.
        var bounds: Rect? = null

        try {
            // Prefer the first modifier's coordinates, then any attached modifier's,
            // then the node's own inner coordinates.
            val modifierInfo = layoutNode.getModifierInfo()
            // Example: if the first modifier's coordinates are detached but the third's are
            // attached, the third's bounds are used.
            val layoutCoordinates =
                modifierInfo.firstOrNull()
                    ?.coordinates?.takeIf { it.isAttached }
                    ?: modifierInfo.find { it.coordinates.isAttached }?.coordinates
                    ?: layoutNode.innerCoordinator.coordinates
            bounds = layoutCoordinates.boundsInWindow()
        } catch (e: Exception) {
            logger.warn("Could not fetch position for LayoutNode")
        }

        // Number inputs become Floats, so (10, 20.5) is checked as Offset(10f, 20.5f);
        // Rect.contains counts the left and top edges as inside but not the right and bottom.
        return bounds?.contains(
            Offset(
                x = position.first.toFloat(),
                y = position.second.toFloat(),
            ),
        ) ?: false
    }
}
