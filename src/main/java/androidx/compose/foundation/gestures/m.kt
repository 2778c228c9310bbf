/*
 * Bundles five unrelated two-argument callbacks into one Function2 class, and the integer a given
 * at construction picks the branch. b, c and d hold captured values that each branch casts to the
 * types it needs. Branch 0 passes scroll deltas through a nested-scroll call and keeps a running
 * total of what was consumed. Branch 1 moves a cursor handle during a drag, branch 2 turns a
 * picker touch position into a color, branch 3 records an attribute choice and reports it, and any
 * other value lays out a four-column grid during composition. Every branch returns Unit.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.Handle
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.pointer.PointerInputChange
import com.zalrolix.fpa.common.theme.FPAThemeConst
import com.zalrolix.fpa.composeview.picker.ColorPickerModel
import com.zalrolix.fpa.composeview.picker.positionToColor
import com.zalrolix.fpa.composeview.picker.readPoint
import com.zalrolix.fpa.composeview.picker.readSelection
import com.zalrolix.fpa.composeview.picker.storePoint
import com.zalrolix.fpa.composeview.picker.toNewPoint
import com.pelvobex.lib.network.responses.product.ProductAttribute
import kotlin.jvm.internal.Ref

/**
 * Nothing is checked before the casts, so a must match the shapes of b, c, d, p1 and p2 that its
 * branch expects, or invoke throws ClassCastException.
 */
class m(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?
) : Function2<Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (a) {
            0 -> {
                val adjustedDelta = b as Ref.FloatRef
                val logic = c as ScrollingLogic
                val scope = d as NestedScrollScope
                val delta = p1 as Float
                p2 as Float
                // adjustedDelta holds the running total across calls, so overScroll is the part of
                // this delta not yet absorbed; for example, delta 30 with 12 already recorded
                // leaves 18 to pass on.
                val overScroll = delta - adjustedDelta.element
                val offset = logic.j(logic.f(overScroll))
                val superConsumed = logic.f(logic.i(scope.b(NestedScrollSource.a, offset)))
                // The converted result of the nested-scroll call is added to the total, so the
                // next call subtracts it as well.
                adjustedDelta.element += superConsumed
            }
            1 -> {
                val endPressOffset = b as Ref.LongRef
                val state = c as TextFieldSelectionState
                val fullDelta = d as Ref.LongRef
                p1 as PointerInputChange
                val dragAmount = p2 as Offset
                // Each drag amount is added through a packed-Long round trip, so endPressOffset
                // holds the total drag since the press; drags of (3,0) and then (2,1) leave (5,1).
                endPressOffset.element = (Offset(endPressOffset.element) + dragAmount).packedValue
                // state.C receives Handle.Cursor and the sum of the base position in fullDelta and
                // the accumulated drag.
                state.C(Handle.Cursor, Offset(fullDelta.element) + Offset(endPressOffset.element))
                state.q()
            }
            2 -> {
                val model = b as ColorPickerModel
                val selection = c as MutableState<*>
                val point = d as MutableState<*>
                val change = p1 as PointerInputChange
                p2 as Offset
                // The new point is stored before the color is computed, because the next step
                // reads it back through readPoint rather than using a local value.
                storePoint(point, change.c.toNewPoint(readSelection(selection)))
                // colorFlow is set on every move, and the color comes from the stored point and
                // the same selection used to place it.
                model.colorFlow.value = readPoint(point).positionToColor(readSelection(selection))
            }
            3 -> {
                val selections = b as SnapshotStateMap<String, Int>
                val onSelected = c as Function3<Any?, Any?, Any?, Any?>
                val attribute = d as ProductAttribute
                val colour = p1 as String
                val value = p2 as Int
                // The assignment overwrites any earlier entry, so picking again for the same
                // colour key replaces the old value.
                selections[colour] = value
                // The whole map is passed, not just the new entry, along with the attribute id and
                // the colour key.
                onSelected.invoke(selections, attribute.attrId, colour)
            }
            else -> {
                val groups = b as List<*>
                val attributeWidget = c as Function2<*, *, *>
                val isHeaderCollapsed = d as MutableState<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                // The grid is emitted only when composer.A returns true for bit 0 of changed and
                // the check that its low two bits are not 2; otherwise composer.k runs instead.
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -817467328,
                            changed,
                            -1,
                            "com.zalrolix.fpa.composeview.form.SelectColorSheet.<anonymous> (ComposeAddElement.kt:204)"
                        )
                    }
                    // Rows and columns use the same small theme padding, so the horizontal and
                    // vertical gaps are equal.
                    val horizontalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall)
                    val verticalArrangement = Arrangement.spacedBy(FPAThemeConst.sizeTheme.paddingSmall)
                    // Using `or` rather than `||` means both composer calls run on every pass,
                    // even when the first already returns true.
                    val invalid = composer.I(groups) or composer.o(attributeWidget)
                    var content = composer.G()
                    // A new content lambda is built and handed to composer.B only when the inputs
                    // changed or composer.G returned Composer.Empty; otherwise the lambda from
                    // composer.G is reused.
                    if (invalid || content === Composer.Empty) {
                        content = androidx.compose.foundation.gestures.OneArgDispatchingLambda(groups, 25, attributeWidget, isHeaderCollapsed)
                        composer.B(content)
                    }
                    // GridCells.Fixed(4) always gives four columns whatever the width; the stored
                    // content lambda supplies the grid items.
                    LazyVerticalGrid(
                        GridCells.Fixed(4),
                        null,
                        null,
                        null,
                        false,
                        verticalArrangement,
                        horizontalArrangement,
                        null,
                        false,
                        null,
                        content as Function1<LazyGridScope, Unit>,
                        composer,
                        1769472,
                        0,
                        926
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.k()
                }
            }
        }
        // Every branch ends here, so callers never get a value other than Unit.
        return Unit
    }
}
