/*
 * Turns gestures on a BaseUCDView into view actions. A long press posts a BitmapPostTask after a
 * delay. A single tap is handled by the first check that applies: a switch to another sub template
 * inside a folded card, a quick border tap treated as a photo click, or the view that was last
 * pressed. If none of these handles it, the tap becomes a page click with null arguments.
 */
package com.zalrolix.ucd.view

import android.app.Activity
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fpie.R
import com.zalrolix.ucd.utils.UcdDialogFactory

class BaseUCDViewGestureListener(
    private val view: BaseUCDView,
    private val context: Context
) : GestureDetector.SimpleOnGestureListener() {
    companion object {
        private const val DEFAULT_INT = 0
    }

    override fun onDown(event: MotionEvent): Boolean {
        Log.d("BaseUCDView", " onDown event = $event ")
        return true
    }

    override fun onLongPress(event: MotionEvent) {
        Log.d("BaseUCDView", " onLongPress event = $event ")
        super.onLongPress(event)

        // Delay for 0.3 seconds
        view.postDelayed(BitmapPostTask(view, 2), 300L)
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        Log.d("BaseUCDView", " onSingleTapConfirmed touchMode = ${view.touchMode}  event = $event ")
        return super.onSingleTapConfirmed(event)
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        Log.d("BaseUCDView", " onSingleTapUp touchMode = ${view.touchMode}  event = $event")
        // The view must have a parent; its grandparent decides whether the folded-card check
        // applies.
        val parentView = view.parent.parent
        if (parentView is UCDFoldedCardView) {
            // A tap on a sub template that is not the current one reports an inside page change
            if (view.uiState?.currentSubTemplate != view.getSubTemplateUIState()?.id) {
                // Returning true consumes the tap, so no child of this page reacts to it.
                view.getOnInsidePageChange()?.invoke(DEFAULT_INT, false, view.getSubTemplateUIState()?.caption ?: "")
                return true
            }
        }
        // This check runs before MotionEvent.obtain, so no copy needs recycling on this path.
        if (view.tryProcessQuickTapMisclassifiedBorderAsPhotoClick(event)) {
            return super.onSingleTapUp(event)
        }
        // ev is the copy given to transformTouchEvent and isInDeleteArea, and event stays
        // unchanged for onTextTouch and hitTestView; every path below recycles ev exactly once.
        val ev = MotionEvent.obtain(event)
        val downView = view.lastDownView
        if (downView != null) {
            view.transformTouchEvent(ev, downView)
            var handled = true
            if (downView is UCDTextBorderView) {
                if (downView.isInDeleteArea(ev)) {
                    val childView = downView
                    // Confirming runs ViewClickAction with the border view and 1, and cancelling
                    // does nothing; the context must be an Activity or this cast throws.
                    UcdDialogFactory.showNormalDialog(
                        context as Activity,
                        view.resources.getString(R.string.ucd_delete_textbox),
                        view.resources.getString(R.string.ucd_delete_textbox_message),
                        false,
                        false,
                        false,
                        false,
                        view.resources.getString(R.string.TXT_CANCEL),
                        view.resources.getString(R.string.TXT_OK),
                        "",
                        0,
                        0,
                        {},
                        {},
                        { ViewClickAction(childView, 1)() },
                        null
                    )
                } else {
                    // Matches the bordered text to a text view by both id and subTemplateId;
                    // entries that are not IUCDTextView are skipped, and the first full match
                    // wins.
                    var target: IUCDTextView? = null
                    for (node in view.textViews.values) {
                        if (node is IUCDTextView) {
                            val iUCDTextView: IUCDTextView = node
                            val draggedTextId = downView.textObject?.id
                            val nodeId = iUCDTextView.textObject?.id
                            if (draggedTextId == nodeId) {
                                val draggedSubTemplateId = downView.textObject?.subTemplateId
                                val nodeSubTemplateId = iUCDTextView.textObject?.subTemplateId
                                if (draggedSubTemplateId != nodeSubTemplateId) {
                                    continue
                                } else {
                                    target = iUCDTextView
                                    break
                                }
                            } else {
                                continue
                            }
                        }
                    }
                    if (target != null) {
                        view.onTextTouch(target, event)
                    } else {
                        // With no match, the tap falls through to the page click below.
                        handled = false
                    }
                }
            } else if (downView is IUCDTextView) {
                view.onTextTouch(downView as IUCDTextView, event)
            } else if (downView is UCDPhotoView) {
                downView.onPhotoClick()
            } else if (!view.hitTestView(downView, event)) {
                view.getOnPageClicked()?.invoke(null, null)
            }
            if (handled) {
                ev.recycle()
                return super.onSingleTapUp(event)
            }
        }
        // Reached when no view was pressed or the bordered text had no matching text view.
        view.getOnPageClicked()?.invoke(null, null)
        ev.recycle()
        return super.onSingleTapUp(event)
    }
}
