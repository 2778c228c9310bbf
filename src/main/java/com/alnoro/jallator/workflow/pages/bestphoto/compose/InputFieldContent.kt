/*
 * Renders a numeric input row with a 40dp step button on each side and a weighted text field in a
 * box between them, built through the Composer's node and remembered-slot calls. Kind 0 and every
 * other kind build the same layout; they differ only in trace labels, lambda keys and the kind
 * numbers passed to DecrementAction, StepIconContent and ScoreTextFilter. Clicks and edits never
 * change threshold here. They go to remembered objects that hold threshold, onValueChange and, for
 * the field, valueState. Every remember call, node start and node end must run in the same order
 * on each composition, because the Composer matches slots by position.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButtonKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

/**
 * threshold decides which step buttons are enabled, while valueState alone supplies the field's
 * text, so the shown text is not derived from threshold.
 */
class InputFieldContent(
    val threshold: Float,
    val onValueChange: (Float) -> Unit,
    val valueState: MutableState<String>,
    val kind: Int
) : Function2<Composer, Int, Unit> {
    /**
     * The caller's changed bits feed the skip check at the top of each branch and the trace start
     * call; nothing else here reads them.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // When A returns false, the else branch calls skipToGroupEnd and the previously
                // emitted row is kept untouched.
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    // traceEventStart here and traceEventEnd at the end of the branch each run
                    // only while a trace is in progress, and each call checks this separately.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -2036211534,
                            changed,
                            -1,
                            "com.alnoro.jallator.workflow.pages.bestphoto.compose.SimilarityThresholdInputField.<anonymous> (CustomDateRangeScreen.kt:1167)"
                        )
                    }
                    // Row: decrease button, text field, increase button
                    val rowModifier = Modifier.fillMaxWidth().padding(horizontal = Dp(4f), vertical = Dp(4f))
                    // The measure policy, key hash, locals and materialized modifier are gathered
                    // before the node starts, because the Updater writes them into the node right
                    // after it is created or reused.
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.g, Alignment.Companion.k, composer, 54)
                    val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    // A node can only be emitted with an applier present, so this check runs
                    // before any node work begins.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // Starts the Row node, which stays open until the last endNode, so both
                    // buttons and the text box become its children.
                    composer.startReusableNode()
                    // On the first composition a new layout node is created from
                    // ComposeUiNode.Constructor; on recomposition the existing node at this
                    // position is reused.
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The Row's properties go on in this order: measure policy, resolved locals,
                    // key hash, a reconcile step, then the materialized modifier.
                    val rowUpdater = Updater.constructor_impl(composer)
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(rowUpdater, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(rowUpdater, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    Updater.init_impl_2(rowUpdater, rowKeyHash, setKeyHash)
                    val reconcileNode = ComposeUiNode.Companion.h
                    Updater.reconcile_impl(rowUpdater, reconcileNode)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(rowUpdater, rowMaterialized, setModifier)
                    // threshold and onValueChange are read once into locals, so every remembered
                    // object and enabled check in this pass sees the same pair.
                    val current = threshold
                    val callback = onValueChange
                    // Bitwise or is used instead of ||, so both changed calls always run; each one
                    // records its key in the slot table, and short-circuiting would shift the
                    // Composer's positional bookkeeping.
                    val lowerKeysChanged = composer.changed(current) or composer.changed(callback)
                    var lowerAction = composer.rememberedValue()
                    val empty = Composer.Empty
                    // A new action is built when either key changed or on the first composition
                    // (Empty); otherwise the stored instance is reused, so IconButton gets the
                    // same object across recompositions with equal keys.
                    if (lowerKeysChanged || lowerAction === empty) {
                        // In this branch the left button's action gets kind 3 and the right one
                        // gets kind 0.
                        lowerAction = DecrementAction(current, callback, 3)
                        composer.updateRememberedValue(lowerAction)
                    }
                    val lowerModifier = Modifier.size(Dp(40f))
                    // The left button is disabled at 0 or below: at 0.0 it is off, and at 0.05 it
                    // is on.
                    val lowerEnabled = current > 0.0f
                    // rememberedValue returns Any?, so the stored action is cast to the click
                    // type. The icon is a remembered composable lambda with its own key, built
                    // from StepIconContent using the current value and a kind.
                    IconButtonKt.IconButton(
                        lowerAction as () -> Unit,
                        lowerModifier,
                        lowerEnabled,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            1910497904,
                            true,
                            StepIconContent(current, 3),
                            composer,
                            54
                        ) as (Composer, Int) -> Unit,
                        composer,
                        1572912,
                        56
                    )
                    // Weight 1 gives the box all the row width the buttons leave. In a 300dp
                    // parent that is 300 minus 8 for padding on both sides, minus 80 for the two
                    // buttons, which leaves 212dp.
                    val fieldModifier = with(RowScopeInstance) { Modifier.weight(1.0f) }
                    // The box is a second node nested in the Row and started the same way; the
                    // first endNode after the text field closes it.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e, false)
                    val boxKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxMaterialized = ComposedModifierKt.materializeModifier(composer, fieldModifier)
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The box node's policy, locals, key hash and reconcile step are applied
                    // through ComposeNodeSetup with the same setters used for the Row, and the
                    // modifier is set after them.
                    val boxUpdater = unnamed.ComposeNodeSetup.setPolicyAndLocals(
                        composer,
                        boxPolicy,
                        setMeasurePolicy,
                        boxLocals,
                        setLocals
                    )
                    unnamed.ComposeNodeSetup.setKeyHashAndReconcile(boxKeyHash, boxUpdater, setKeyHash, boxUpdater, reconcileNode)
                    Updater.set_impl(boxUpdater, boxMaterialized, setModifier)
                    val state = valueState
                    // Reading valueState.value during composition makes this content recompose
                    // when the state changes, so the field shows the stored text.
                    val text = state.value
                    val textStyle = TextStyle(
                        color = Color.c,
                        fontSize = 18.sp,
                        textAlign = TextAlign.e
                    )
                    // The Decimal type only selects which soft keyboard is offered; whatever
                    // characters arrive still pass through the filter below.
                    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    val textModifier = Modifier.fillMaxWidth()
                    // The filter is also keyed on the state object, so a different valueState
                    // instance rebuilds it; as with the buttons, or keeps all three changed calls
                    // running.
                    val filterKeysChanged = composer.changed(state) or composer.changed(current) or composer.changed(callback)
                    var textFilter = composer.rememberedValue()
                    if (filterKeysChanged || textFilter === empty) {
                        // Edits go to ScoreTextFilter instead of writing valueState directly, so
                        // that object decides what is stored and reported; this branch uses filter
                        // kind 1.
                        textFilter = ScoreTextFilter(current, callback, state, 1)
                        composer.updateRememberedValue(textFilter)
                    }
                    BasicTextFieldKt.BasicTextField(
                        text,
                        textFilter as (String) -> Unit,
                        textModifier,
                        false,
                        false,
                        textStyle,
                        keyboardOptions,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        102236544,
                        0,
                        65176
                    )
                    // Closes the box node; this must happen before the right button is emitted, so
                    // the button becomes a sibling in the Row and not a child of the box.
                    composer.endNode()
                    val raiseKeysChanged = composer.changed(current) or composer.changed(callback)
                    var raiseAction = composer.rememberedValue()
                    if (raiseKeysChanged || raiseAction === empty) {
                        // The right button also gets a DecrementAction, which differs from the
                        // left one only by its kind (0 here, 3 on the left).
                        raiseAction = DecrementAction(current, callback, 0)
                        composer.updateRememberedValue(raiseAction)
                    }
                    // The right button is enabled only below 1.0, at 0.95 but not at 1.0. Combined
                    // with the left button's check, both buttons are enabled only for values
                    // strictly between 0 and 1.
                    IconButtonKt.IconButton(
                        raiseAction as () -> Unit,
                        Modifier.size(Dp(40f)),
                        current < 1.0f,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            1820825497,
                            true,
                            StepIconContent(current, 0),
                            composer,
                            54
                        ) as (Composer, Int) -> Unit,
                        composer,
                        1572912,
                        56
                    )
                    // Closes the Row node opened at the start of this branch.
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // Skipping keeps the whole previously composed row, and the remembered actions
                    // and filter stay as they were.
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Builds the same layout as kind 0; only the trace label and key, the lambda keys
                // and the kinds passed to helper objects differ.
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -1490304199,
                            changed,
                            -1,
                            "com.alnoro.jallator.workflow.pages.bestphoto.compose.FavoritePhotoBonusInputField.<anonymous> (CustomDateRangeScreen.kt:1072)"
                        )
                    }
                    // Row: decrease button, text field, increase button
                    val rowModifier = Modifier.fillMaxWidth().padding(horizontal = Dp(4f), vertical = Dp(4f))
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.g, Alignment.Companion.k, composer, 54)
                    val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val rowUpdater = Updater.constructor_impl(composer)
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(rowUpdater, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(rowUpdater, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    Updater.init_impl_2(rowUpdater, rowKeyHash, setKeyHash)
                    val reconcileNode = ComposeUiNode.Companion.h
                    Updater.reconcile_impl(rowUpdater, reconcileNode)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater.set_impl(rowUpdater, rowMaterialized, setModifier)
                    val current = threshold
                    val callback = onValueChange
                    val lowerKeysChanged = composer.changed(current) or composer.changed(callback)
                    var lowerAction = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (lowerKeysChanged || lowerAction === empty) {
                        // In this branch the left action uses kind 1 and the right one uses kind
                        // 2.
                        lowerAction = DecrementAction(current, callback, 1)
                        composer.updateRememberedValue(lowerAction)
                    }
                    val lowerModifier = Modifier.size(Dp(40f))
                    val lowerEnabled = current > 0.0f
                    IconButtonKt.IconButton(
                        lowerAction as () -> Unit,
                        lowerModifier,
                        lowerEnabled,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            1130860987,
                            true,
                            StepIconContent(current, 1),
                            composer,
                            54
                        ) as (Composer, Int) -> Unit,
                        composer,
                        1572912,
                        56
                    )
                    val fieldModifier = with(RowScopeInstance) { Modifier.weight(1.0f) }
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e, false)
                    val boxKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxMaterialized = ComposedModifierKt.materializeModifier(composer, fieldModifier)
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    val boxUpdater = unnamed.ComposeNodeSetup.setPolicyAndLocals(
                        composer,
                        boxPolicy,
                        setMeasurePolicy,
                        boxLocals,
                        setLocals
                    )
                    unnamed.ComposeNodeSetup.setKeyHashAndReconcile(boxKeyHash, boxUpdater, setKeyHash, boxUpdater, reconcileNode)
                    Updater.set_impl(boxUpdater, boxMaterialized, setModifier)
                    val state = valueState
                    val text = state.value
                    val textStyle = TextStyle(
                        color = Color.c,
                        fontSize = 18.sp,
                        textAlign = TextAlign.e
                    )
                    val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    val textModifier = Modifier.fillMaxWidth()
                    val filterKeysChanged = composer.changed(state) or composer.changed(current) or composer.changed(callback)
                    var textFilter = composer.rememberedValue()
                    if (filterKeysChanged || textFilter === empty) {
                        // Filter kind 0 here, compared with 1 in the kind 0 branch.
                        textFilter = ScoreTextFilter(current, callback, state, 0)
                        composer.updateRememberedValue(textFilter)
                    }
                    BasicTextFieldKt.BasicTextField(
                        text,
                        textFilter as (String) -> Unit,
                        textModifier,
                        false,
                        false,
                        textStyle,
                        keyboardOptions,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        composer,
                        102236544,
                        0,
                        65176
                    )
                    composer.endNode()
                    val raiseKeysChanged = composer.changed(current) or composer.changed(callback)
                    var raiseAction = composer.rememberedValue()
                    if (raiseKeysChanged || raiseAction === empty) {
                        raiseAction = DecrementAction(current, callback, 2)
                        composer.updateRememberedValue(raiseAction)
                    }
                    IconButtonKt.IconButton(
                        raiseAction as () -> Unit,
                        Modifier.size(Dp(40f)),
                        current < 1.0f,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            -1781525646,
                            true,
                            StepIconContent(current, 2),
                            composer,
                            54
                        ) as (Composer, Int) -> Unit,
                        composer,
                        1572912,
                        56
                    )
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
