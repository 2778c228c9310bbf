/*
 * Starts a scroll coroutine on the coroutine scope returned by the node's i2(). An a of 0 treats b
 * as a Scrollable2DNode, and any other value treats it as a ScrollableNode, so a node of the other
 * kind throws on the cast.
 */
package androidx.compose.foundation.gestures

import kotlinx.coroutines.launch

class l_2(@JvmField val b: DragGestureNode, @JvmField val a: Int) : (Float, Float) -> Boolean {
    override fun invoke(p0: Float, p1: Float): Boolean {
        when (a) {
            0 -> {
                val node = b as Scrollable2DNode
                node.i2().launch(
                    block = `Scrollable2DNode$setScrollSemanticsActions$1$1`(node, p0, p1, null)
                )
            }
            else -> {
                val node = b as ScrollableNode
                node.i2().launch(
                    block = `ScrollableNode$setScrollSemanticsActions$1$1`(node, p0, p1, null)
                )
            }
        }
        // launch does not wait for the block to finish, so true is returned whatever the scroll
        // later does.
        return true
    }
}
