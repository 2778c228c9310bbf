/*
 * Top editing toolbar that shows or hides undo and redo, dims disabled items, swaps the zoom icon
 * and label, and sizes the item labels. updateMenuState stores the state that applyAddTextAutoSize
 * later reads to pick which label auto-sizes: the add-logo label when the left bar has an AddLogo
 * item, otherwise the add-text label. After that label lays out, syncItemTextSize copies its
 * computed pixel size to the other tagged labels, so applyAddTextAutoSize should run after
 * updateMenuState.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdUniversalTopEditMenuBinding
import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.model.MenuBarUIState
import com.zalrolix.utils.findAllViewsWithTag

class UCDUniversalTopEditMenuView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    companion object

    /**
     * Inflated and attached to this layout during construction, so the child views exist before
     * any method runs.
     */
    val binding =
        UcdUniversalTopEditMenuBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null until updateMenuState runs, in which case applyAddTextAutoSize treats AddLogo as absent
     * and auto-sizes the add-text label.
     */
    private var menuBarState: MenuBarUIState? = null

    private fun setAutoSizeProperty(tv: AppCompatTextView) {
        // Lets the label shrink from 18 sp down to 6 sp, in 1 sp steps, to fit its bounds.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            tv, 6, 18, 1, TypedValue.COMPLEX_UNIT_SP
        )
    }

    fun syncItemTextSize(view: TextView) {
        binding.rootView.findAllViewsWithTag("top_edit_item_text").forEach { itemView ->
            if (itemView is AppCompatTextView &&
                binding.tvAddLogo != itemView &&
                itemView != view
            ) {
                // Auto-size is switched off first, because a fixed size set next would otherwise
                // not take effect.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    itemView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE
                )
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize)
            }
            // This method never copies the size to the add-logo label; it only resets the label's
            // height to wrap content.
            if (itemView == binding.tvAddLogo) {
                val lp = itemView.layoutParams
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemView.layoutParams = lp
            }
        }
    }

    fun applyAddTextAutoSize() {
        val showAddLogo = menuBarState?.leftMenuBar?.any { it.type == MenuBarType.AddLogo } == true
        if (showAddLogo) {
            setAutoSizeProperty(binding.tvAddLogo)
            // Posted so the copy runs after layout, once the auto-sized text size has been
            // computed.
            binding.tvAddLogo.post { syncItemTextSize(binding.tvAddLogo) }
        } else {
            setAutoSizeProperty(binding.tvAddText)
            binding.tvAddText.post { syncItemTextSize(binding.tvAddText) }
        }
    }

    fun updateMenuState(menuBarState: MenuBarUIState) {
        this.menuBarState = menuBarState

        binding.apply {
            // Visibility depends only on whether an item of that type is present; the loop below
            // sets the enabled state.
            groupUndo.visibility = if (menuBarState.leftMenuBar.any {
                    it.type == MenuBarType.Undo
                }) View.VISIBLE else View.GONE
            groupRedo.visibility = if (menuBarState.leftMenuBar.any {
                    it.type == MenuBarType.Redo
                }) View.VISIBLE else View.GONE
            // left menu
            menuBarState.leftMenuBar.forEach { item ->
                when (item.type) {
                    MenuBarType.Undo -> {
                        groupUndo.isEnabled = item.isEnabled
                        // Disabled items stay visible at half opacity.
                        groupUndo.alpha = if (item.isEnabled) 1f else 0.5f
                    }

                    MenuBarType.Redo -> {
                        groupRedo.isEnabled = item.isEnabled
                        groupRedo.alpha = if (item.isEnabled) 1f else 0.5f
                    }

                    // Items in this branch and the other empty branches below leave the toolbar
                    // unchanged.
                    MenuBarType.Layout -> {

                    }

                    MenuBarType.Shape -> {

                    }

                    MenuBarType.AddText -> {
                        groupAddText.isEnabled = item.isEnabled
                        groupAddText.alpha = if (item.isEnabled) 1f else 0.5f
                    }

                    MenuBarType.AddLogo -> {

                    }

                    MenuBarType.AddQRCODE -> {

                    }

                    MenuBarType.CustomColors -> {

                    }

                    MenuBarType.Covers -> {

                    }

                    MenuBarType.ZOOM -> {

                    }
                }
            }
        }
    }

    fun setZoomState(isZoomOut: Boolean) {
        // Update UI based on zoom state
        binding.apply {
            // Expects the zoom group to hold the icon at child 0 and the label at child 1; any
            // other layout makes these casts throw.
            val zoomIcon = zoom.getChildAt(0) as ImageView
            val zoomText = zoom.getChildAt(1) as TextView

            if (isZoomOut) {
                zoomIcon.setImageResource(R.drawable.ic_zoom_out)
                zoomText.text = resources.getString(R.string.zoom_out)
            } else {
                zoomIcon.setImageResource(R.drawable.ic_zoom_in)
                zoomText.text = resources.getString(R.string.zoom_in)
            }
        }
    }

}
