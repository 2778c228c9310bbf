/*
 * Combines several design-editor lambdas in one class. caseIndex chooses the branch, and captured1
 * to captured3 hold the values that branch closes over, each cast to the type it expects. Case 0
 * initialises a UCDDesignView from UI state, full data and init parameters. Case 1 draws a fill, a
 * multiplied highlight and a circle indicator for an HSV colour. Case 2 applies a chosen template
 * layout, asking for confirmation when UCDUndoRedoManager has edits. Any other index rewrites the
 * selected proof preference's red-checkbox state and passes the new preview to onUpdate. Every
 * branch returns Unit.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.model.ProofPreference
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.utils.UcdDialogFactory
import kotlin.jvm.internal.Ref
import java.util.Locale
import android.app.Activity

// Shared callback for the design editor; caseIndex selects which captured values and behaviour apply.
class UCDEditorDispatchLambda(
    val captured1: Any?,
    val caseIndex: Int,
    val captured2: Any?,
    val captured3: Any?,
) : (Any) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any): Any? {
        when (caseIndex) {
            0 -> {
                val uiState = captured1 as UCDViewModelUIState
                val ucdData = captured2 as UCDFullData
                val initParam = captured3 as UCDEditorInitParam
                with(arg as UCDDesignView) { initView(uiState, ucdData, initParam) }
                return Unit
            }

            1 -> {
                val circleFillBrush = captured1 as Brush
                val circleHighlightBrush = captured2 as Brush
                val hsvColor = captured3 as HSVColor
                with(arg as DrawScope) {
                    drawRect(circleFillBrush)
                    // Order matters here: the highlight is multiplied over the fill already drawn,
                    // and the indicator, drawn last, sits on top of both.
                    drawRect(circleHighlightBrush, blendMode = BlendMode.Multiply)
                    drawCircleIndicator(hsvColor)
                }
                return Unit
            }

            2 -> {
                val editDesignView = captured1 as UCDEditDesignView
                // Ref.ObjectRef is a shared mutable box, so element is read when the option is
                // chosen or when the dialog button runs, not at construction. A null element is
                // passed on as an empty string.
                val selectedFoilItem = captured2 as Ref.ObjectRef<*>
                val selectedLayoutItemId = captured3 as MutableState<String>
                val option = arg as UCDSelectLayoutItem.UCDTemplateLayoutOptions

                if (option.id == selectedLayoutItemId.value) {
                    // same one, do nothing
                    return Unit
                }
                // With pending edits, the layout changes only in onNoThanks, the button labelled
                // with the change string. No onYes action is passed for the cancel-labelled
                // button.
                if (UCDUndoRedoManager.hasEdits()) {
                    // The cast throws ClassCastException if the view's context is not an Activity.
                    UcdDialogFactory.showNormalDialog(
                        activity = editDesignView.context as Activity,
                        title = editDesignView.resources.getString(R.string.ucd_change_layout_alert_title),
                        message = editDesignView.resources.getString(R.string.ucd_change_layout_alert),
                        txtYes = editDesignView.resources.getString(R.string.cancel_item).uppercase(
                            Locale.ROOT
                        ),
                        txtNoThanks = editDesignView.resources.getString(R.string.change)
                            .uppercase(
                                Locale.ROOT
                            ),
                        onNoThanks = {
                            selectedLayoutItemId.value = option.id
                            editDesignView.onFoilChange?.invoke(selectedFoilItem.element ?: "", option)
                        },
                    )
                } else {
                    // Without edits, the layout applies at once in the same two steps as the
                    // dialog's change action: store the id, then notify onFoilChange.
                    selectedLayoutItemId.value = option.id
                    editDesignView.onFoilChange?.invoke(selectedFoilItem.element ?: "", option)
                }
                return Unit
            }

            else -> {
                val onUpdate = captured1 as (UCDPreviewResponse?) -> Unit
                val previewResponse = captured2 as State<UCDPreviewResponse?>
                val selectedProofOption = captured3 as State<ProofPreference?>
                val checked = arg as Boolean
                // If previewResponse.value is null, newPreview is null and onUpdate receives null.
                // Only the preference whose id matches selectedProofOption.value changes. For
                // example, checking red on a preference with checkBoxSelected true yields
                // checkBoxRed true and checkBoxSelected false.
                val newPreview = previewResponse.value?.copy(
                    proofPreference = previewResponse.value?.proofPreference?.map { preference ->
                        if (preference.id == selectedProofOption.value?.id) {
                            preference.copy(checkBoxRed = checked).run {
                                // checkBoxRed was just set to checked, so this is true exactly
                                // when checking. Checking red clears the plain check; unchecking
                                // red leaves it unchanged.
                                if (this.checkBoxRed == true && checked) {
                                    copy(checkBoxSelected = false)
                                } else {
                                    this
                                }
                            }
                        } else {
                            preference
                        }
                    }?.toMutableList()
                )
                onUpdate(
                    newPreview
                )
                return Unit
            }
        }
    }
}
