package com.zalrolix.ucd.editmenuview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.bumptech.glide.Glide
import com.zalrolix.ucd.model.DieCutItem
import com.zalrolix.ucd.model.UCDConfigurations

/**
 * The die-cut shapes a design can take, one icon each in a row; the current shape is shown in full
 * and the others faded.
 */
class UCDSelectDieCutMenuView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : LinearLayout(context, attributeSet) {

    init {
        orientation = HORIZONTAL
    }

    /** Shows the shapes of the configurations' die cut; the shape tapped becomes the current one and goes to onSelect. */
    fun updateOptions(configurations: UCDConfigurations?, onSelect: (DieCutItem) -> Unit) {
        removeAllViews()
        val dieCut = configurations?.dieCut ?: return
        val size = DeviceUtil.dp2px(48f)
        val margin = DeviceUtil.dp2px(8f)
        dieCut.allDieCuts.orEmpty().forEach { item ->
            val icon = ImageView(context)
            icon.alpha = if (item.id == dieCut.currentDieCutId) 1f else 0.4f
            Glide.with(icon).load(item.icon).into(icon)
            icon.setOnClickListener {
                for (i in 0 until childCount) getChildAt(i).alpha = 0.4f
                icon.alpha = 1f
                onSelect(item)
            }
            addView(icon, LayoutParams(size, size).apply { marginEnd = margin })
        }
    }
}
