/*
 * Logo colour menu where selectColor marks a matching entry of logoColors through the colour
 * adapter. applyColor builds new effects for the photo slot and reports them, with the slot's
 * sub-template id, through colorChangeListener. With a null adapter or an empty logoColors list,
 * selection changes nothing.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.mydeaslib.databinding.UucdEditLogoMenuBinding
import com.zalrolix.ucd.model.BaseUCDPhotoSlot
import com.zalrolix.ucd.model.LogoColor
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.ucd.view.adapter.ColorAdapter

class UUCDEditLogoMenuView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    val binding = UucdEditLogoMenuBinding.inflate(LayoutInflater.from(context), this, true)

    var photoSlot: BaseUCDPhotoSlot? = null

    var colorAdapter: ColorAdapter? = null

    var selectedColor = ""

    var effects: UUCDEffects? = null

    var fullData: UCDFullData? = null

    var colorChangeListener: ((UUCDEffects?, Int?) -> Unit)? = null

    val logoColors = ArrayList<LogoColor>()

    init {
        binding.btnDone.setOnClickListener {
            done()
        }

        // swallows clicks on the menu background
        binding.root.setOnClickListener { }
    }

    private fun done() {
    }

    fun selectColor(color: String) {
        selectedColor = color

        var hasSelected = false
        var colorToSelect = -1
        logoColors.forEachIndexed { index, logoColor ->
            if (!TextUtils.isEmpty(color) && logoColor.color == color || (TextUtils.isEmpty(color) && logoColor.name == "original_logo_color")) {
                colorAdapter?.selectedPosition = index
                colorAdapter?.notifyDataSetChanged()
                hasSelected = true
            } else if (logoColor.name == "custom_logo_color") {
                colorToSelect = index
            }
        }

        // When nothing matched, it falls back to the last custom_logo_color entry, if there is
        // one.
        if (!hasSelected) {
            if (colorToSelect >= 0) {
                colorAdapter?.selectedPosition = colorToSelect
                colorAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun applyColor(color: String) {
        selectedColor = ColorUtil.addHashToColor(color)
        // If the colour is empty or there is no photo slot, the listener still fires, with null
        // effects.
        val newEffect = if (!TextUtils.isEmpty(selectedColor) && photoSlot != null) {
            photoSlot!!.getEffectsWithNewColor(selectedColor, effects)
        } else null

        colorChangeListener?.invoke(newEffect, photoSlot?.subTemplateId)
    }
}
