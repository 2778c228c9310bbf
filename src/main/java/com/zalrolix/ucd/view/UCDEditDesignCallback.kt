/*
 * Routes design-edit events to UCDEditDesignView. The class stands in for many (Any) -> Unit
 * lambdas, and caseIndex, fixed at construction, picks the branch that casts arg and calls the
 * matching view method or optional callback. Case 3 chains into a new case-4 instance, so a
 * proceed request runs the text check first and may fire onNextClick only afterwards.
 */
package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDPreviewResponse
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem

// Shared callback for UCDEditDesignView; caseIndex selects which event is handled.
class UCDEditDesignCallback(
    val view: UCDEditDesignView,
    val caseIndex: Int,
) : (Any) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any) {
        // arg is cast without a check, so pairing an index with the wrong argument type throws
        // ClassCastException. Any index outside 0 to 11 falls to the text-edit branch.
        when (caseIndex) {
            0 -> {
                val it = arg as Int
                view.selectTab(it)
                return
            }

            1 -> {
                val doIfNext = arg as (Boolean) -> Unit
                with(view) { checkLogoBeforeProceed(doIfNext) }
                return
            }

            2 -> {
                val doIfNext = arg as (Boolean) -> Unit
                with(view) { checkTextsBeforeProceed(doIfNext) }
                return
            }

            3 -> {
                // The Boolean is cast but never read. The text check always runs, and its own
                // result decides through case 4 whether onNextClick fires.
                arg as Boolean
                view.checkTextsBeforeProceed(UCDEditDesignCallback(view, 4))
                return
            }

            4 -> {
                // Cases 9 and 10 behave the same way: false leaves the view where it is, and true
                // calls onNextClick if one is set.
                val canProceed = arg as Boolean
                if (canProceed) {
                    view.onNextClick?.invoke()
                }
                return
            }

            5 -> {
                val response = arg as UCDPreviewResponse
                Log.d("UCDEditDesignView", "onContentChange")
                view.updatePreviewResponse(response)
                return
            }

            6 -> {
                val foilItem = arg as FoilItem
                // Cases 6 and 7 both forward the foil item to onSideChange, and only case 7 logs
                // it. A null onSideChange drops the event.
                view.onSideChange?.invoke(foilItem)
                return
            }

            7 -> {
                val foilItem = arg as FoilItem
                Log.d("UCDEditDesignView", "foil click foilItem = $foilItem")
                view.onSideChange?.invoke(foilItem)
                return
            }

            8 -> {
                val option = arg as UCDSelectLayoutItem.UCDSentimentOption
                view.onPhotoEdit?.invoke(option)
                Log.d("UCDEditDesignView", "sentiment clicked = $option")
                return
            }

            9 -> {
                val canProceed = arg as Boolean
                if (canProceed) {
                    view.onNextClick?.invoke()
                }
                return
            }

            10 -> {
                val canProceed = arg as Boolean
                if (canProceed) {
                    view.onNextClick?.invoke()
                }
                return
            }

            11 -> {
                val it = arg as TextObject
                Log.d("UCDEditDesignView", "onDel textObject = $it")
                view.onDeleteText?.invoke(it)
                return
            }

            else -> {
                val it = arg as TextObject
                Log.d("UCDEditDesignView", "onTextObjectChange textObject = $it")
                view.onEditText?.invoke(it)
                return
            }
        }
    }
}
