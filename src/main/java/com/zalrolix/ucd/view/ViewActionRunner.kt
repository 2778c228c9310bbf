/*
 * Wraps many zero-argument click actions in one callable: kind picks the branch, and target and
 * argument are cast to the types that branch expects, usually a value and the callback that
 * receives it. Two constructors let callers pass the same three values in either order, and the
 * Boolean of the second is ignored.
 */
package com.zalrolix.ucd.view

import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.BaseUCDPhotoSlot
import com.zalrolix.ucd.model.CaseSize
import com.zalrolix.ucd.model.FoilItem
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem

class ViewActionRunner(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : () -> Unit {

    // argument-first overload; the flag only tells the two constructors apart
    constructor(
        argument: Any?,
        kind: Int,
        target: Any?,
        marker: Boolean,
    ) : this(kind, target, argument)

    override fun invoke() {
        when (kind) {
            // Kinds 0 and 4 (another version's text-complete check and photo-view handling) are
            // built by no caller here and are left out.
            // A foil becomes a ColorItem built from its caption and is passed with true. Kind 2
            // passes an existing color with false.
            1 -> {
                (argument as FoilItem).apply {
                    (target as (Boolean, ColorItem) -> Unit).invoke(
                        true,
                        ColorItem(
                            caption,
                            true,
                            false,
                        ),
                    )
                }
            }
            2 -> {
                (target as (Boolean, ColorItem) -> Unit).invoke(
                    false,
                    argument as ColorItem,
                )
            }
            // Kinds 3, 5 and 8 share one shape: the target item is handed to the callback held in
            // argument.
            3 -> {
                (target as BackDesignItem).apply {
                    (argument as (BackDesignItem) -> Unit).invoke(
                        this,
                    )
                }
            }
            5 -> {
                (target as CaseSize).apply {
                    (argument as (CaseSize) -> Unit).invoke(
                        this,
                    )
                }
            }
            // Sends a copy of the held color marked custom, leaving the state itself unchanged.
            6 -> {
                (argument as (ColorItem) -> Unit).invoke(
                    (target as MutableState<ColorItem>).value.copy(
                        isCustom = true,
                    ),
                )
            }
            7 -> {
                val editDesignView = target as com.zalrolix.ucd.view.UCDEditDesignView
                (argument as com.zalrolix.ucd.view.UCDDesignView).apply {
                    // The warning text goes to the edit view's focus callback only when both are
                    // set; a null text or an unset callback does nothing.
                    showSafeZoneWarningText?.let { warningText ->
                        editDesignView.onFocusText?.invoke(
                            warningText,
                        )
                    }
                }
            }
            8 -> {
                (target as UCDSelectLayoutItem.UCDTemplateLayoutOptions)
                    .apply {
                        (argument as (UCDSelectLayoutItem.UCDTemplateLayoutOptions) -> Unit)
                            .invoke(
                                this,
                            )
                    }
            }
            9 -> {
                (target as com.zalrolix.ucd.view.UCDUniversalPageTitleView).apply {
                    (argument as String).let {
                        // The tab name goes to the page title view's tab callback if one is set.
                        onTabSelected?.invoke(
                            it,
                        )
                    }
                }
            }
            else -> {
                (target as (BaseUCDPhotoSlot) -> Unit).invoke(
                    argument as BaseUCDPhotoSlot,
                )
            }
        }
    }
}
