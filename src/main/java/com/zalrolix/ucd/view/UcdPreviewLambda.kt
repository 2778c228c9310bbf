/*
 * Implements several lambda bodies in one `Function1`, selected by `branch`, with two captured
 * values `first` and `second` that each branch casts to its own types along with `p1`. The bodies
 * cover text-load tracking for a preview, keyboard visibility detection inside a
 * `DisposableEffect`, hiding the keyboard, color and hue picking from pointer drags, confirming a
 * design edit behind an optional warning dialog, and updating a preview comment. Every branch
 * returns `Unit` except branch 1, which returns the `onDispose` result the effect needs. Any
 * branch number other than 0 to 5 runs the hue picker.
 */
package com.zalrolix.ucd.view

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.consumePositionChange
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.toSize
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.UcdDialogFactory

class UcdPreviewLambda(
    val branch: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any =
        when (branch) {
            0 -> {
                val preview = first as BaseUCDView
                val currentSubTemplate = second as UCDSubTemplate
                val textObject = p1 as TextObject?
                val textBorderView = preview.textBorderView
                val clipViews = preview.clipViews

                // The border view is refreshed only when both the id and the sub template id match
                // its current text. Null on both sides also counts as a match.
                if (textObject?.id == textBorderView.textObject?.id && textObject?.subTemplateId == textBorderView.textObject?.subTemplateId) {
                    textBorderView.updateTextObject(textObject)
                }

                preview.onTextLoadComplete.invoke(textObject)

                if (textObject != null) {
                    // Entries are keyed by `generateLoadStatusKey`, so a second load of the same
                    // text overwrites its entry and does not grow the count.
                    clipViews[textObject.generateLoadStatusKey()] = true
                }

                // All texts of the sub template have finished loading
                if (currentSubTemplate.textObjects?.size == clipViews.size) {
                    preview.allTextLoadComplete.invoke()
                }
                Unit
            }
            1 -> {
                val view = first as View
                val isShowing = second as MutableState<Boolean>
                val scope = p1 as DisposableEffectScope
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    val rect = Rect()
                    view.getWindowVisibleDisplayFrame(rect)
                    // The keyboard covers the bottom of the window, so this is the hidden height.
                    // For example, height 2000 with `rect.bottom` 1200 gives 800, which exceeds
                    // 500, so the keyboard counts as showing.
                    val layoutDiff = view.height - rect.bottom

                    if (layoutDiff > view.height / 4) {
                        // The state is written only on a change, so layout passes that keep the
                        // same visibility cause no recomposition.
                        if (!isShowing.value) isShowing.value = true
                    } else {
                        if (isShowing.value) isShowing.value = false
                    }
                }

                view.viewTreeObserver.addOnGlobalLayoutListener(listener)

                // Removing the listener when the effect leaves composition keeps it from outliving
                // the composable on the view's tree observer.
                scope.onDispose {
                    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                }
            }
            2 -> {
                val softwareKeyboardController = first as SoftwareKeyboardController?
                val focusManager = second as FocusManager

                // A null controller skips hiding, but focus is still cleared.
                softwareKeyboardController?.hide()
                focusManager.clearFocus()
                Unit
            }
            3 -> {
                val owner = first as AwaitPointerEventScope
                val onColorPick = second as Function2<Any, Any, Any>
                val eventData = p1 as PointerInputChange

                // Consuming the change stops other pointer handlers from also acting on this drag.
                eventData.consumePositionChange()

                val size = owner.size.toSize()
                val point = eventData.position
                // The point is mapped within the owner's size, and the resulting pair is passed to
                // `onColorPick` as two separate arguments.
                val hsv = getHSVFromPoint(point, size)

                onColorPick(hsv.first, hsv.second)
                Unit
            }
            4 -> {
                val owner = first as UCDEditDesignView
                val baseDesignView = second as UCDDesignView?
                val value = p1 as Boolean

                if (value) {
                    // The mode 3 callback receives `true` either at once or after the user chooses
                    // to proceed. A `false` value does nothing.
                    val callback = UCDEditDesignCallback(owner, 3)
                    if (baseDesignView != null && baseDesignView.hasVisibleTextWarning()) {
                        // Choosing "back to edit" only clears the warning on the design view and
                        // does not run the callback.
                        UcdDialogFactory.showNormalDialog(
                            owner.context as Activity,
                            owner.resources.getString(R.string.ucd_alert),
                            owner.resources.getString(R.string.ucd_safe_zone_buffer_warning),
                            txtNoThanks = owner.resources.getString(R.string.ucd_back_to_edit),
                            txtYes = owner.resources.getString(R.string.ucd_proceed_anyway),
                            onNoThanks = {
                                baseDesignView.updateVisibleTextWarning(owner, false)
                            },
                            onYes = { callback.invoke(true) }
                        )
                    } else {
                        callback.invoke(true)
                    }
                }
                Unit
            }
            5 -> {
                val invokePreviewAction = first as (UCDPreviewResponse?) -> Any?
                val ucdPreviewResponse = second as State<UCDPreviewResponse?>
                val comment = p1 as String
                // The red border survives only when the new comment is empty and it was already
                // set. Any non-empty comment clears it. A null response passes null.
                invokePreviewAction(ucdPreviewResponse.value?.copy(comment = comment, commentRedBorder = if (comment.isEmpty()) ucdPreviewResponse.value?.commentRedBorder == true else false))
                Unit
            }
            else -> {
                val owner = first as AwaitPointerEventScope
                val onHuePick = second as Function1<Any, Any>
                val pointerInput = p1 as PointerInputChange

                pointerInput.consumePositionChange()
                // Y is clamped to 0 to height first, so a drag past either edge yields the edge
                // hue.
                onHuePick(getHueFromPoint(pointerInput.position.y.coerceIn(0f, owner.size.height.toFloat()), owner.size.height))
                Unit
            }
        }
}
