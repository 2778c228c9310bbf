/*
 * Routes one Function2 restart callback to one of thirty branches, picked by the index field,
 * using the two stored arguments plus the composer passed in at call time. Most branches cast
 * composerArg to Composer and cast arg0 and arg1 to the callee's parameter types. They then call
 * the composable again with updateExponential, with bit 0 set, converted through
 * RecomposeScopeImplKt.updateChangedFlags. Indexes 3 and 16 differ: they read changedArg as their
 * own changed mask, decide whether to run or skip, and treat updateExponential as a plain integer
 * rather than as flags. Index 16 emits a Row holding a decrement button, a numeric text field
 * inside a weighted Box, and an increment button. An instance holds no mutable state, because all
 * four fields are fixed at construction.
 */
package androidx.compose.animation.core

import android.content.res.Configuration

import androidx.compose.foundation.CanvasKt
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.BasicAlertDialogOverrideScope
import androidx.compose.material3.DatePickerColors
import androidx.compose.material3.DatePickerKt
import androidx.compose.material3.DefaultBasicAlertDialogOverride
import androidx.compose.material3.DefaultSingleRowTopAppBarOverride
import androidx.compose.material3.IconButtonKt
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SheetDefaultsKt
import androidx.compose.material3.SingleRowTopAppBarOverrideScope
import androidx.compose.material3.TabKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.internal.CalendarModel
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.compose.DialogHostKt
import androidx.navigation.compose.NavBackStackEntryProviderKt

import com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposeSlotLambda
import com.alnoro.jallator.workflow.pages.bestphoto.compose.InputValueFilter
import com.alnoro.jallator.workflow.pages.bestphoto.compose.PhotoScoreResultScreenKt
import com.alnoro.jallator.workflow.pages.bestphoto.compose.QuantityStepAction
import com.alnoro.jallator.workflow.pages.bestphoto.compose.SmartAlbumPhotoGridScreenKt
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellFragmentKt
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellViewModel
import com.zalrolix.calendar.workflow.pages.calendarsize.CustomEventDialogFragmentKt
import com.zalrolix.fpa.common.view.ApiErrorDialogKt
import com.zalrolix.fpa.common.view.OnResumeEffectKt
import com.zalrolix.fpa.model.AccessoryItem
import com.zalrolix.fpa.model.BannerInfo
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.pages.composepage.AccessoryListKt
import com.zalrolix.fpa.pages.fragment.BasePCUFragmentKt
import com.zalrolix.fpa.pages.fragment.SearchFragmentKt
import com.zalrolix.fpa.pages.fragment.ShoppingCartFragmentKt
import com.zalrolix.fpa.viewmodel.AccessoryViewModel
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.gallerylib.bestphoto.PhotoItem
import com.zalrolix.swbusiness.components.categories.views.CategoryViewKt
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.fragment.carousel.MDCarouselFragment

// Restart lambda shared by several composables; [index] selects which composable is invoked again.
class l_2(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val updateExponential: Int,
    @JvmField val index: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds the index-16 instance. The parameter order differs from the primary constructor, so
     * the current count goes to updateExponential, the text state to arg1 and the callback to
     * arg0.
     */
    constructor(updateExponential: Int, arg1: MutableState<*>, arg0: Function1<*, *>) :
        this(arg0, arg1, updateExponential, 16)

    /**
     * Builds the index-3 instance. Here updateExponential is the item index passed to
     * LazyLayoutItemProvider.Item, and arg1 is the key handed along with it.
     */
    constructor(arg0: LazyLayoutItemProvider, arg1: Any?, updateExponential: Int) :
        this(arg0, arg1, updateExponential, 3)

    /**
     * changedArg is read only by branches 3 and 16; every other branch relies on the stored flags
     * alone. The result is always Unit, so a caller cannot tell which branch ran.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Any index outside 0 to 28, including a negative one, falls to the else branch and is
        // treated as an MDCarouselFragment call. A wrong index therefore shows up as a
        // ClassCastException there.
        when (index) {
            0 -> {
                // Each branch casts the shared arguments to the types its callee expects. A
                // mismatched arg0 or arg1 throws ClassCastException when this restart runs, not
                // when the instance is built.
                val composer = composerArg as Composer
                (arg0 as Transition<Any?>).a(
                    arg1,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            // As in most branches, updateExponential or 1 sets the lowest bit before conversion.
            // For stored flags 6, the value handed to updateChangedFlags is 7.
            1 -> {
                val composer = composerArg as Composer
                CanvasKt.Canvas(
                    arg0 as Modifier,
                    arg1 as (Any?) -> Unit,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            2 -> {
                val composer = composerArg as Composer
                (arg0 as ContextMenuScope).a(
                    arg1 as ContextMenuColors,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            // Lazy-layout item body. Unlike the restart branches, it runs as composable content
            // and takes its changed mask from changedArg instead of from the stored flags.
            3 -> {
                val composer = composerArg as Composer
                val rawChanged = changedArg as Int
                // composer.A receives bit 0 of the mask and whether the low two bits differ from
                // 2, and the body runs only when it returns true. For rawChanged 2 the second
                // argument is false; for 0 or 3 it is true.
                if (composer.A(rawChanged and 1, (rawChanged and 3) != 2)) {
                    // Trace events are opened only while a trace is in progress, and each start is
                    // matched by the traceEventEnd below on the same path.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(980966366, rawChanged, -1, "androidx.compose.foundation.lazy.layout.SkippableItem.<anonymous> (LazyLayoutItemContentFactory.kt:126)")
                    }
                    val itemProvider = arg0 as LazyLayoutItemProvider
                    // The item is requested by the stored index with changed flags 0, so no
                    // stability information from this caller is forwarded.
                    itemProvider.Item(updateExponential, arg1, composer, 0)
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // Skipping keeps the slot table aligned with the previous composition without
                    // emitting the item again.
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = composerArg as Composer
                // arg0 must be DatePickerColors and arg1 a CalendarModel, in that order.
                DatePickerKt.WeekDays(
                    arg0 as DatePickerColors,
                    arg1 as CalendarModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            5 -> {
                val composer = composerArg as Composer
                // arg0 is the default override object, and arg1 is the scope passed to its member
                // call.
                val overrideScope = arg0 as DefaultBasicAlertDialogOverride
                overrideScope.a(
                    arg1 as BasicAlertDialogOverrideScope,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            6 -> {
                val composer = composerArg as Composer
                val overrideScope = arg0 as DefaultSingleRowTopAppBarOverride
                overrideScope.a(
                    arg1 as SingleRowTopAppBarOverrideScope,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            7 -> {
                val composer = composerArg as Composer
                // arg1 is passed on as a composable content lambda, so it must be a Function2
                // taking composer and changed flags.
                val defaults = arg0 as SegmentedButtonDefaults
                defaults.b(
                    arg1 as Function2<Any?, Any?, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            8 -> {
                val composer = composerArg as Composer
                SheetDefaultsKt.DragHandleWithTooltip(
                    arg0 as ColumnScope,
                    arg1 as Function2<Any?, Any?, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            9 -> {
                val composer = composerArg as Composer
                // Both arguments are content lambdas of the same type, so swapping them would
                // still pass the casts but would place each slot's content in the other.
                TabKt.a(
                    arg0 as Function2<Any?, Any?, Unit>,
                    arg1 as Function2<Any?, Any?, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            10 -> {
                val composer = composerArg as Composer
                TextKt.ProvideTextStyle(
                    arg0 as TextStyle,
                    arg1 as Function2<Any?, Any?, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            11 -> {
                val composer = composerArg as Composer
                // Index 11 passes a single ProvidedValue and index 12 an array of them. They reach
                // different CompositionLocalProvider overloads, so the index must match how arg0
                // was stored.
                CompositionLocalKt.CompositionLocalProvider(
                    arg0 as ProvidedValue<*>,
                    arg1 as Function2<Any?, Any?, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            12 -> {
                val composer = composerArg as Composer
                CompositionLocalKt.CompositionLocalProvider(
                    arg0 as Array<ProvidedValue<*>>,
                    arg1 as Function2<Any?, Any?, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            // Here bit 0 is set after updateChangedFlags rather than before it. Stored flags 6 are
            // converted as 6 and then OR-ed with 1, whereas the other branches convert 7.
            13 -> {
                val composer = composerArg as Composer
                (arg0 as ComposableLambdaImpl).invoke(
                    arg1,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential) or 1
                )
            }
            14 -> {
                val composer = composerArg as Composer
                // The casts to List<Nothing> and Collection<Nothing> are unchecked, so element
                // types are not verified at this point.
                DialogHostKt.PopulateVisibleList(
                    arg0 as List<Nothing>,
                    arg1 as Collection<Nothing>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            15 -> {
                val composer = composerArg as Composer
                NavBackStackEntryProviderKt.a(
                    arg0 as SaveableStateHolder,
                    arg1 as Function2<Any?, Any?, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            // Quantity input row. arg0 is the callback given to the step actions and the text
            // filter, arg1 holds the field text, and updateExponential is the current count that
            // decides which buttons are enabled.
            16 -> {
                val count = arg0 as Function1<*, *>
                val textValue = arg1 as MutableState<*>
                val composer = composerArg as Composer
                val rawChanged = changedArg as Int
                // This uses the same run-or-skip test as index 3; a false result jumps to
                // skipToGroupEnd at the end of the branch.
                if (composer.A(rawChanged and 1, (rawChanged and 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1539295232, rawChanged, -1, "com.alnoro.jallator.workflow.pages.bestphoto.compose.PhotoCountInputField.<anonymous> (CustomDateRangeScreen.kt:658)")
                    }
                    // The base Modifier is reused as the start of every child modifier chain
                    // below.
                    val companion = Modifier.Companion.a
                    // Default mask 1 marks the fraction as defaulted, so the 0.0f literal is not
                    // the fraction applied.
                    val rowModifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    val padding = 4f
                    // Applies 4 dp of padding on both the horizontal and the vertical axis.
                    val paddedModifier = PaddingKt.padding_VpY3zN4(
                        rowModifier,
                        Dp.constructor_impl(padding),
                        Dp.constructor_impl(padding)
                    )
                    val verticalAlignment = Alignment.Companion.k
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.g, verticalAlignment, composer, 54)
                    // The composite key hash is folded from Long to Int with Long.hashCode before
                    // it is written to the node.
                    val rowKeyHash = java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val rowLocals = composer.currentCompositionLocalMap
                    val rowMaterialized = ComposedModifierKt.materializeModifier(composer, paddedModifier)
                    val nodeFactory = ComposeUiNode.Companion.b
                    // A null applier means this composer cannot emit layout nodes, so
                    // invalidApplier is reached before any node work starts.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // On first composition (inserting) a new node is created from the factory; on
                    // recomposition the existing node is reused. The updater calls below therefore
                    // either set up or refresh the same node.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The Row node is written in this order: measure policy, composition locals,
                    // key hash, a reconcile step and finally the materialized modifier.
                    val rowUpdater = Updater.constructor_impl(composer)
                    val policyUpdater = ComposeUiNode.Companion.f
                    Updater.set_impl(rowUpdater, rowPolicy, policyUpdater)
                    val localsUpdater = ComposeUiNode.Companion.e
                    Updater.set_impl(rowUpdater, rowLocals, localsUpdater)
                    val keyHashUpdater = ComposeUiNode.Companion.g
                    Updater.init_impl_2(rowUpdater, rowKeyHash, keyHashUpdater)
                    val reconciler = ComposeUiNode.Companion.h
                    Updater.reconcile_impl(rowUpdater, reconciler)
                    val modifierUpdater = ComposeUiNode.Companion.d
                    Updater.set_impl(rowUpdater, rowMaterialized, modifierUpdater)

                    // Remembered values are read by position, so the decrement action, text filter
                    // and increment action must be remembered in this order on every pass.
                    // Reordering them would give each slot another's stored object.
                    val decreaseChanged = composer.changed(updateExponential) or composer.o(count)
                    var decreaseAction = composer.rememberedValue()
                    val empty = Composer.Empty
                    // The action is rebuilt when the count or the callback changed, or on first
                    // composition when the slot still holds Composer.Empty. Otherwise the stored
                    // instance is reused, so IconButton keeps receiving the same lambda.
                    if (decreaseChanged || decreaseAction === empty) {
                        // QuantityStepAction gets 0 as its last argument here and 1 for the
                        // increment button below; that value is the only difference between the
                        // two.
                        decreaseAction = QuantityStepAction(updateExponential, count, 0)
                        composer.updateRememberedValue(decreaseAction)
                    }
                    val onDecrease = decreaseAction as Function0<Unit>
                    val buttonSize = 40f
                    // Decrement is enabled only for counts above 1: at count 1 the button is
                    // disabled, and at 2 it is enabled. Both buttons are sized 40 dp.
                    IconButtonKt.IconButton(
                        onDecrease,
                        SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(buttonSize)),
                        updateExponential > 1,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            2104586498,
                            true,
                            ComposeSlotLambda(updateExponential, 2),
                            composer,
                            54
                        ) as Function2<Any?, Any?, Unit>,
                        composer,
                        1572912,
                        56
                    )

                    // The Box takes weight 1, so the two fixed 40 dp buttons keep their size and
                    // the field stretches across the width left between them.
                    val boxModifier = RowScope.`weight$default`(RowScopeInstance.INSTANCE, companion, 1.0f, false, 2, null)
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e, false)
                    val boxKeyHash = java.lang.Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0))
                    val boxLocals = composer.currentCompositionLocalMap
                    val boxMaterialized = ComposedModifierKt.materializeModifier(composer, boxModifier)
                    // The applier check and the create-or-reuse step are repeated for the nested
                    // Box node, using the same factory as the Row.
                    if (composer.applier == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(nodeFactory)
                    } else {
                        composer.useNode()
                    }
                    // The Box node receives the same policy, locals, key-hash and reconcile
                    // updaters as the Row, through helper calls. Its modifier is set last, as for
                    // the Row.
                    val boxUpdater = unnamed.LayoutNodeUpdates.setPolicyAndLocals(composer, boxPolicy, policyUpdater, boxLocals, localsUpdater)
                    unnamed.LayoutNodeUpdates.setKeyHashAndReconcile(boxKeyHash, boxUpdater, keyHashUpdater, boxUpdater, reconciler)
                    Updater.set_impl(boxUpdater, boxMaterialized, modifierUpdater)

                    // The field text is read straight from the MutableState, so a non-String value
                    // fails this cast during composition.
                    val text = textValue.value as String
                    val fontSize = TextUnitKt.getSp(18)
                    val color = Color.c
                    val textAlign = TextAlign.e
                    // The style sets colour, an 18 sp size and alignment; the trailing mask leaves
                    // every other property at its default.
                    val style = TextStyle(color, fontSize, null, null, 0L, null, textAlign, 0, 0L, null, 16744444)
                    // The number keyboard type only selects the soft keyboard layout. Typed
                    // characters still reach the remembered InputValueFilter, not textValue
                    // directly.
                    val keyboardOptions = KeyboardOptions(KeyboardType.`access$getNumber$cp`(), 0, 123)
                    val fieldModifier = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    // The filter captures the state, the count and the callback, so a change to
                    // any of these recreates it.
                    val inputChanged = composer.o(textValue) or composer.changed(updateExponential) or composer.o(count)
                    var valueChange = composer.rememberedValue()
                    if (inputChanged || valueChange === empty) {
                        valueChange = InputValueFilter(updateExponential, count, textValue, 0)
                        composer.updateRememberedValue(valueChange)
                    }
                    // Each edit is handed to the remembered InputValueFilter, which was built
                    // holding the count, the callback and the text state.
                    BasicTextFieldKt.BasicTextField(
                        text,
                        valueChange as (String) -> Unit,
                        fieldModifier,
                        false,
                        false,
                        style,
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
                    // Closes the Box node, so the increment button that follows becomes a Row
                    // child placed after the field.
                    composer.endNode()

                    val increaseChanged = composer.changed(updateExponential) or composer.o(count)
                    var increaseAction = composer.rememberedValue()
                    if (increaseChanged || increaseAction === empty) {
                        increaseAction = QuantityStepAction(updateExponential, count, 1)
                        composer.updateRememberedValue(increaseAction)
                    }
                    // Increment is enabled only below 1000, so together with the decrement rule
                    // the buttons step within 1 to 1000: at 999 it is enabled, and at 1000 it is
                    // disabled.
                    IconButtonKt.IconButton(
                        increaseAction as Function0<Unit>,
                        SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(buttonSize)),
                        updateExponential < 1000,
                        null,
                        null,
                        null,
                        ComposableLambdaKt.rememberComposableLambda(
                            -60335239,
                            true,
                            ComposeSlotLambda(updateExponential, 3),
                            composer,
                            54
                        ) as Function2<Any?, Any?, Unit>,
                        composer,
                        1572912,
                        56
                    )
                    // Closes the Row opened at the top of this branch. The node starts and ends in
                    // this branch must stay paired, Row outside and Box inside.
                    composer.endNode()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            17 -> {
                val composer = composerArg as Composer
                // From here on the branches restart app screens with the same two-argument
                // pattern, and in most of them arg1 is a Function0 or Function1 callback.
                PhotoScoreResultScreenKt.PhotoScoreResult(
                    arg0 as BestPhotoItem,
                    arg1 as Function0<Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            18 -> {
                val composer = composerArg as Composer
                // arg1 is a Modifier here rather than a callback, as it also is in index 25.
                SmartAlbumPhotoGridScreenKt.PhotoGridItem(
                    arg0 as PhotoItem,
                    arg1 as Modifier,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            19 -> {
                val composer = composerArg as Composer
                PrintsUpsellFragmentKt.PrintsUpsellPage(
                    arg0 as PrintsUpsellViewModel,
                    arg1 as Function0<Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            20 -> {
                val composer = composerArg as Composer
                // Both arguments are no-argument callbacks. Their order must match the dialog's
                // parameters, because swapped callbacks would still pass the casts.
                CustomEventDialogFragmentKt.CustomEventDialog(
                    arg0 as Function0<Unit>,
                    arg1 as Function0<Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            21 -> {
                val composer = composerArg as Composer
                ApiErrorDialogKt.ApiErrorDialog(
                    arg0 as Throwable,
                    arg1 as Function0<Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            22 -> {
                val composer = composerArg as Composer
                // arg0 must be a LifecycleOwner, and arg1 is the no-argument callback handed to
                // OnResumeEffect.
                OnResumeEffectKt.OnResumeEffect(
                    arg0 as LifecycleOwner,
                    arg1 as Function0<Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            23 -> {
                val composer = composerArg as Composer
                AccessoryListKt.AccessoryItemView(
                    arg0 as AccessoryItem,
                    arg1 as (Any?) -> Unit,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            24 -> {
                val composer = composerArg as Composer
                AccessoryListKt.AccessoryList(
                    arg0 as AccessoryViewModel,
                    arg1 as (Any?) -> Unit,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            25 -> {
                val composer = composerArg as Composer
                BasePCUFragmentKt.BannerGroup(
                    arg0 as BannerInfo,
                    arg1 as Modifier,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            26 -> {
                val composer = composerArg as Composer
                // As in index 14, the List<Nothing> cast is unchecked, so the suggestion items are
                // not type-checked here.
                SearchFragmentKt.SearchSuggestion(
                    arg0 as List<Nothing>,
                    arg1 as (Any?) -> Unit,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            27 -> {
                val composer = composerArg as Composer
                ShoppingCartFragmentKt.UpsellingDialog(
                    arg0 as ShoppingCartUpselling,
                    arg1 as Function0<Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            28 -> {
                val composer = composerArg as Composer
                CategoryViewKt.ProductFavView(
                    arg0 as ProductItem,
                    arg1 as (Any?) -> Unit,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
            else -> {
                // The Configuration in arg1 is the one stored when this restart was created, not
                // one read again at recomposition time.
                val composer = composerArg as Composer
                (arg0 as MDCarouselFragment).CarouselContent(
                    arg1 as Configuration,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(updateExponential or 1)
                )
            }
        }
        // Every path returns Unit, including the two skip paths.
        return Unit
    }
}
