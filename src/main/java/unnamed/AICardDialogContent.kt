/*
 * Builds an AI card dialog: a padded column holding a title, a dashed-frame box, a confirm button
 * and a clickable "no thanks" text. The photos list picks the box content: an empty-state view
 * when it is empty, otherwise a three-column lazy grid. The same list sets the confirm button's
 * border tint and enabled state, and selectionComplete picks which of two button variants is
 * shown. The column node is opened first and the box node inside it. The box's content is emitted
 * before the buttons, so the grid and buttons never share a parent.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridDslKt
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp

import com.zalrolix.swbusiness.kt.PhotoItem

/**
 * Holds the dialog's inputs as fields and implements Function2<Composer, Int, Unit>, so it can be
 * passed as composable content. Each invoke reads the current field values, and callbacks stored
 * in the composer are rebuilt only when the matching field changes.
 */
class AICardDialogContent(
    @JvmField val onDismiss: Function0<Unit>,
    @JvmField val photos: List<PhotoItem>,
    @JvmField val selectionComplete: Boolean,
    @JvmField val onConfirm: Function0<Unit>,
    @JvmField val onSkip: Function0<Unit>,
    @JvmField val onEmptyAction: Function0<Unit>,
    @JvmField val onPhotoClick: Function1<PhotoItem, Unit>
) : Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Everything below runs only when composer.A returns true for the low bits of changed;
        // otherwise only composer.k() is called.
        if (composer.A(changed and 1, (changed and 3) != 2)) {
            if (ComposerKt.isTraceInProgress()) {
                // Trace start is paired with traceEventEnd at the end of the body, and both run
                // only while tracing is in progress.
                ComposerKt.traceEventStart(
                    729783502,
                    changed,
                    -1,
                    "AICardDialogContent.<anonymous> (AICardsUI.kt:534)"
                )
            }
            val backgroundColor = Color.g
            val modifier = Modifier
            val spacing = 10f
            // Modifier order matters here: background comes before padding, so the color fills the
            // full column area, including its 10dp inset.
            val columnModifier = modifier.background(backgroundColor).padding(Dp(spacing))
            val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.c, Alignment.Companion.m, composer, 0)
            val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val columnLocals = composer.e()
            val columnNodeModifier = ComposedModifierKt.materializeModifier(composer, columnModifier)
            val createNode = ComposeUiNode.Companion.b
            // Node emission for the column starts here and repeats for the box below: check the
            // applier, then either create a node through createNode or call composer.f().
            if (composer.w() == null) {
                ComposablesKt.invalidApplier()
            }
            composer.j()
            if (composer.u()) {
                composer.K(createNode)
            } else {
                composer.f()
            }
            val columnComposer = Updater.constructor_impl(composer)
            val setMeasurePolicy = ComposeUiNode.Companion.f
            // Measure policy, locals, key hash and modifier are attached in this order to the node
            // just opened.
            Updater.set_impl(columnComposer, columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.Companion.e
            Updater.set_impl(columnComposer, columnLocals, setLocals)
            val setKeyHash = ComposeUiNode.Companion.g
            Updater.init_impl_2(columnComposer, columnKeyHash, setKeyHash)
            val reconcileKeyHash = ComposeUiNode.Companion.h
            Updater.reconcile_impl(columnComposer, reconcileKeyHash)
            val setModifier = ComposeUiNode.Companion.d
            Updater.set_impl(columnComposer, columnNodeModifier, setModifier)
            // The title receives onDismiss, and a 10dp spacer (the same value as the column
            // padding) separates it from the box.
            AICardDialogTitle(onDismiss, composer, 0, 0)
            ComposeHelpers.heightSpacer(spacing, modifier, composer, 6)

            // Box with a dashed frame around the photo grid
            val gridBoxModifier = modifier.fillMaxWidth()
            // The dashed-frame drawer, LambdaSwitch(0), captures nothing, so it is created only
            // when the stored value is Composer.Empty and is never rebuilt.
            var frameDrawer = composer.G()
            val empty = Composer.Empty
            if (frameDrawer === empty) {
                frameDrawer = LambdaSwitch(0)
                composer.B(frameDrawer)
            }
            val boxModifier = gridBoxModifier.drawBehind(frameDrawer as Function1<DrawScope, Unit>)
            val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.a, false)
            val boxKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val boxLocals = composer.e()
            val boxNodeModifier = ComposedModifierKt.materializeModifier(composer, boxModifier)
            if (composer.w() == null) {
                ComposablesKt.invalidApplier()
            }
            composer.j()
            if (composer.u()) {
                composer.K(createNode)
            } else {
                composer.f()
            }
            // Does the same policy, locals, key-hash and modifier steps as the column above,
            // through ComposeHelpers.
            val boxComposer = ComposeHelpers.setPolicyAndLocals(composer, boxPolicy, setMeasurePolicy, boxLocals, setLocals)
            ComposeHelpers.setKeyHashAndReconcile(boxKeyHash, boxComposer, setKeyHash, boxComposer, reconcileKeyHash)
            Updater.set_impl(boxComposer, boxNodeModifier, setModifier)
            // An empty photos list shows EmptyPhotosView wired to onEmptyAction in place of the
            // grid.
            if (photos.isEmpty()) {
                composer.p(1072708112)
                EmptyPhotosView(onEmptyAction, composer, 0, 0)
                composer.m()
            } else {
                composer.p(1072859857)
                // 15dp of horizontal and 10dp of vertical padding inside the frame, so grid cells
                // stay clear of the dashed border.
                val gridModifier = modifier.padding(Dp(15f), Dp(spacing))
                val columns = GridCells.Fixed(3)
                val horizontalSpacing = Arrangement.spacedBy(Dp(8f))
                val verticalSpacing = Arrangement.spacedBy(Dp(12f))
                // Kotlin's Boolean or is not short-circuit, so all four change checks run on every
                // call. The grid content is rebuilt if any of them reports a change.
                val inputsChanged = composer.I(photos) or composer.q(selectionComplete) or
                    composer.o(onPhotoClick) or composer.o(onEmptyAction)
                var gridContent = composer.G()
                if (inputsChanged || gridContent === empty) {
                    gridContent = PhotoGridContent(photos, selectionComplete, onPhotoClick, onEmptyAction)
                    composer.B(gridContent)
                }
                // A fixed 3-column grid with 8dp between columns and 12dp between rows. Its items
                // come from PhotoGridContent.
                LazyGridDslKt.LazyVerticalGrid(
                    columns, gridModifier, null, null, false, verticalSpacing, horizontalSpacing, null, false,
                    null, gridContent as Function1<LazyGridScope, Unit>, composer, 1769520, 0, 924
                )
                composer.m()
            }
            // Calls after this point no longer belong to the framed box; the buttons and text
            // follow it in the column.
            composer.g()

            // The confirm button is enabled only when every photo has an upload result
            val allUploaded = photos.all { it.uploadResult != null }
            // Both branches read R.color.ucd_theme; only a partial upload halves alpha. Example:
            // three photos, one with a null uploadResult, gives alpha 0.5. An empty list makes
            // all() true, so the full color is used.
            val themeColor = if (allUploaded) {
                composer.p(-1411178332)
                ColorResources_androidKt.colorResource(com.zalrolix.fpie.R.color.ucd_theme, composer, 0)
            } else {
                composer.p(-1411176036)
                ColorResources_androidKt.colorResource(com.zalrolix.fpie.R.color.ucd_theme, composer, 0)
                    .copy(alpha = 0.5f)
            }
            composer.m()
            // When selection is complete, the button is built with enabled false and a fixed
            // content lambda. Otherwise it uses the confirm callback and allUploaded.
            if (selectionComplete) {
                composer.p(-796644313)
                val buttonModifier = modifier.fillMaxWidth().padding(vertical = Dp(8f))
                val border = BorderStroke(Dp(2f), themeColor)
                ButtonDefaults.a
                val colors = ButtonDefaults.b(Color.n, 0L, 0L, composer, 6, 14)
                // A 0dp corner radius gives square button corners in both variants.
                val shape = RoundedCornerShape(Dp(0f))
                // ActionSwitch(0) depends on no field, so it is stored once and reused on later
                // calls.
                var onClick = composer.G()
                if (onClick === empty) {
                    onClick = ActionSwitch(0)
                    composer.B(onClick)
                }
                ButtonKt.Button(
                    onClick as Function0<Unit>, buttonModifier, false, shape, colors, null, border, null, null,
                    `ComposableSingletons$AICardsUIKt`.b as Function3<RowScope, Composer, Int, Unit>,
                    composer, 805306422, 420
                )
                composer.m()
            } else {
                composer.p(-795447961)
                val buttonModifier = modifier.fillMaxWidth().padding(vertical = Dp(8f))
                val border = BorderStroke(Dp(2f), themeColor)
                ButtonDefaults.a
                val colors = ButtonDefaults.b(Color.n, 0L, 0L, composer, 6, 14)
                val shape = RoundedCornerShape(Dp(0f))
                // The confirm click wrapper, CallbackSwitch(onConfirm, 3), is rebuilt only when
                // composer.o reports that onConfirm changed, or when nothing is stored yet.
                val confirmChanged = composer.o(onConfirm)
                var onClick = composer.G()
                if (confirmChanged || onClick === empty) {
                    onClick = CallbackSwitch(onConfirm, 3)
                    composer.B(onClick)
                }
                // Enabled follows allUploaded, and the label lambda receives the same themeColor
                // as the border, so text and border dim together.
                ButtonKt.Button(
                    onClick as Function0<Unit>, buttonModifier, allUploaded, shape, colors, null, border, null, null,
                    ComposableLambdaKt.rememberComposableLambda(
                        -372640552, true, ConfirmButtonContent(themeColor), composer, 54
                    ) as Function3<RowScope, Composer, Int, Unit>,
                    composer, 805306416, 416
                )
                composer.m()
            }
            val centerHorizontally = Alignment.Companion.n
            // align comes from ColumnScopeInstance, centering the text horizontally in the column,
            // with 20dp left below it.
            val textModifier = with(ColumnScopeInstance) { modifier.align(centerHorizontally) }
                .padding(bottom = Dp(20f))
            val skipChanged = composer.o(onSkip)
            var onTextClick = composer.G()
            // The skip wrapper follows the same rule as the confirm one: CallbackSwitch(onSkip, 4)
            // is rebuilt only when onSkip changes or nothing is stored.
            if (skipChanged || onTextClick === empty) {
                onTextClick = CallbackSwitch(onSkip, 4)
                composer.B(onTextClick)
            }
            val clickableModifier = textModifier.clickable(enabled = true, onClick = onTextClick as Function0<Unit>)
            val noThanks = StringResources_androidKt.stringResource(
                com.zalrolix.fpie.R.string.ai_card_no_thanks,
                composer,
                0
            )
            val style = TextStyle(fontSize = 14.sp, textDecoration = TextDecoration.d, textAlign = TextAlign.e)
            // Displays the localized "no thanks" string at 14sp through the clickable modifier, so
            // tapping the text goes to the skip wrapper.
            TextKt.Text_Nvy7gAk(
                noThanks, clickableModifier, Color.c, null, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                0, 0, null, style, composer, 384, 0, 131064
            )
            // This call follows the column's content, after the box, buttons and text.
            composer.g()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // Runs only when the gate at the top of invoke returned false.
            composer.k()
        }
    }
}
