/*
 * Picks one of several behaviours by caseIndex, so one Function2 class can serve both as
 * composable bodies and as two-argument callbacks bound to an MDDesignerFragment. Cases 0 to 2
 * take a Composer and an Int of change flags and emit UI. Case 0 keeps sheet, text, orientation
 * and cropping state and renders a themed body. Case 1 renders AIPosterDesign from the fragment's
 * views, view model and configuration. Case 2 collects the fragment's designer UI state. The other
 * cases pass typed arguments on to the designer view model, the design view or the fragment's
 * product-design logic, and every branch returns Unit.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.fpa.composeview.aiposter.AIPosterDesign
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UUCDEffects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlin.reflect.KFunction0

/**
 * caseIndex is fixed at construction and picks the branch on every call, while the fragment is
 * read afresh on each call, so every branch sees the fragment's current fields.
 */
class MDDesignerComposeLambda(private val fragment: MDDesignerFragment, private val caseIndex: Int) :
    Function2<Any?, Any?, Any> {

    /**
     * Both arguments are untyped and each branch casts them to the pair its case expects, so a
     * mismatched pair fails with ClassCastException only when invoked.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        // rememberedValue returns Composer.Empty for a slot that has not been written yet, so each
        // remember block below compares against it to create its state only on the first
        // composition.
        val empty = Composer.Empty
        when (caseIndex) {
            0 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int

                // The body is composed only when composer.A, given the lowest flag bit and whether
                // the two low bits differ from 2, returns true; otherwise skipToGroupEnd keeps the
                // earlier output.
                if (composer.A(intValue and 1, (intValue and 3) != 2)) {
                    // Tracing runs only while a trace is active, and the traceEventEnd at the end
                    // of the branch must pair with this start.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1636449133,
                            intValue,
                            -1,
                            "com.zalrolix.ucd.fragment.mduucd.MDDesignerFragment.setComposeView.<anonymous> (MDDesignerFragment.kt:1006)"
                        )
                    }

                    // Each rememberedValue and updateRememberedValue pair takes the next slot in
                    // order, so the five states must be read in this same sequence on every
                    // composition, or one state would receive another's slot.
                    var remembered = composer.rememberedValue()
                    if (remembered == empty) {
                        remembered = mutableStateOf(SheetValue.Hidden)
                        composer.updateRememberedValue(remembered)
                    }
                    val firstSheetValue = remembered as MutableState<SheetValue>
                    remembered = composer.rememberedValue()
                    if (remembered == empty) {
                        remembered = mutableStateOf(SheetValue.Expanded)
                        composer.updateRememberedValue(remembered)
                    }
                    val secondSheetValue = remembered as MutableState<SheetValue>
                    remembered = composer.rememberedValue()
                    if (remembered == empty) {
                        remembered = mutableStateOf("")
                        composer.updateRememberedValue(remembered)
                    }
                    val inputText = remembered as MutableState<String>
                    remembered = composer.rememberedValue()
                    if (remembered == empty) {
                        // Falls back to "30" when configurations, fpaOrientation or
                        // default_selected_type is null.
                        remembered = mutableStateOf(
                            fragment.configurations?.fpaOrientation?.default_selected_type ?: "30"
                        )
                        composer.updateRememberedValue(remembered)
                    }
                    val selectedOrientation = remembered as MutableState<String>
                    remembered = composer.rememberedValue()
                    if (remembered == empty) {
                        // With no designView the cropping flag starts as false.
                        remembered = mutableStateOf(fragment.designView?.isCropping() ?: false)
                        composer.updateRememberedValue(remembered)
                    }
                    val isCropping = remembered as MutableState<Boolean>

                    // The effect block is rebuilt whenever a different fragment instance is
                    // passed, so it never writes values from an older fragment.
                    val fragmentChanged = composer.changedInstance(fragment)
                    var effect = composer.rememberedValue()
                    if (fragmentChanged || effect == empty) {
                        // Re-reads the same sources as the initial values above, so a
                        // configuration or designView that was still null when the states were
                        // first remembered is picked up once the effect runs.
                        val launchBlock: suspend CoroutineScope.() -> Unit = {
                            selectedOrientation.value =
                                fragment.configurations?.fpaOrientation?.default_selected_type ?: "30"
                            isCropping.value = fragment.designView?.isCropping() ?: false
                        }
                        effect = launchBlock
                        composer.updateRememberedValue(effect)
                    }
                    // Keyed on Unit, so the effect starts once when this group enters composition
                    // and is not restarted by recomposition, even when a new block has been
                    // remembered.
                    LaunchedEffect(Unit, effect as suspend CoroutineScope.() -> Unit, composer, 6)

                    // The inner body receives the MutableState objects themselves, not their
                    // values, so it shares this scope's state; rememberComposableLambda keeps it
                    // stable under its key across recompositions.
                    FPATheme(
                        rememberComposableLambda(
                            -1147554316,
                            true,
                            androidx.compose.foundation.text.contextmenu.internal.q(
                                fragment,
                                isCropping,
                                firstSheetValue,
                                inputText,
                                secondSheetValue,
                                2
                            ),
                            composer,
                            54
                        ) as Function2<Composer, Int, Unit>,
                        composer,
                        6
                    )

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }

            // Reads the fragment's views, view model and configurations on each composition, and
            // passes them on even when they are null.
            1 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int

                if (composer.A(intValue and 1, (intValue and 3) != 2)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1322992255,
                            intValue,
                            -1,
                            "com.zalrolix.ucd.fragment.mduucd.MDDesignerFragment.initDesignView.<anonymous>.<anonymous> (MDDesignerFragment.kt:777)"
                        )
                    }

                    val designView = fragment.designView
                    val secondaryDesignView = fragment.secondaryDesignView
                    val viewModel = fragment.getAiPosterViewModel()
                    val configurations = fragment.configurations
                    val zoomChanged = composer.changedInstance(fragment)
                    var onZoom = composer.rememberedValue()
                    // The bound reference to onClickAIZoom is replaced only when the fragment
                    // instance changes, so AIPosterDesign gets the same callback object across
                    // recompositions.
                    if (zoomChanged || onZoom == empty) {
                        onZoom = fragment::onClickAIZoom
                        composer.updateRememberedValue(onZoom)
                    }
                    val actionChanged = composer.changedInstance(fragment)
                    var onAction = composer.rememberedValue()
                    if (actionChanged || onAction == empty) {
                        // The second callback is remembered in its own slot under the same rule,
                        // and it must stay after the zoom slot to keep slot order.
                        onAction = MDDesignerFragmentAction(fragment, 12)
                        composer.updateRememberedValue(onAction)
                    }

                    AIPosterDesign(
                        designView,
                        secondaryDesignView,
                        viewModel,
                        configurations,
                        onZoom as KFunction0<Unit>,
                        onAction as () -> Unit,
                        composer,
                        0
                    )

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }

            2 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int

                if (composer.A(intValue and 1, (intValue and 3) != 2)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1371588420,
                            intValue,
                            -1,
                            "com.zalrolix.ucd.fragment.mduucd.MDDesignerFragment.setComposeView.<anonymous> (MDDesignerFragment.kt:1449)"
                        )
                    }

                    // Collects designerUiState while the lifecycle is active; the three nulls
                    // together with mask 7 let the optional parameters take their defaults.
                    val uiState = collectAsStateWithLifecycle(
                        fragment.designerUiState as StateFlow<*>, null, null, null,
                        composer,
                        0,
                        7
                    )

                    // The collected State object is passed on rather than its current value, so
                    // reading it inside the content ties recomposition to new emissions.
                    FPATheme(
                        rememberComposableLambda(
                            304895453,
                            true,
                            MDDesignerStateContentLambda(fragment, uiState, 2),
                            composer,
                            54
                        ) as Function2<Composer, Int, Unit>,
                        composer,
                        6
                    )

                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }

                return Unit
            }

            3 -> {
                val photoObj = p1 as PhotoObject?
                val isPlaceholder = p2 as Boolean
                // A null photo and the placeholder flag are passed to the view model unchanged.
                fragment.getDesignerViewModel().updatePhotoObject(photoObj, isPlaceholder)
                return Unit
            }

            4 -> {
                var template = p1 as UCDSubTemplate
                var ucdNonDataUIState: UCDNonDataUIState? = p2 as UCDNonDataUIState?
                if (ucdNonDataUIState != null) {
                    fragment.designView?.updateNonDataState(ucdNonDataUIState)
                }
                fragment.getDesignerViewModel().selectSubTemplate(template)
                return Unit
            }

            5 -> {
                var uucdEffects: UUCDEffects? = p1 as UUCDEffects?
                var index: Int? = p2 as Int?
                fragment.getDesignerViewModel().applyEffects(uucdEffects, index)
                return Unit
            }

            else -> {
                // Any caseIndex other than 0 to 5 lands here.
                val productId = p1 as String?
                val codeType = p2 as String?
                val productDesign = fragment.getProductViewModel().findProductDesign(fragment.currentDesignKey)
                if (fragment.shouldApplyProductDesign()) {
                    MDDesignerFragment.applyProductDesign(fragment, fragment.designTarget, productDesign)
                }
                // The option change is reported after any product design has been applied.
                fragment.onDesignOptionChanged(
                    productId,
                    codeType
                )
                return Unit
            }
        }
    }
}
