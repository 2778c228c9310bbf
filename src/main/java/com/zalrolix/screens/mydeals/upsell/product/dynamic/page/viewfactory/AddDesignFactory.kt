/*
 * Creates the add-design TextView for a dynamic control layout and keeps its visibility and label
 * in step with the item stored for the fragment's templateId. createView builds and styles the
 * view once, keeps it in addText and then calls refresh, which can be called again later. refresh
 * must not run before createView, because it reads addText.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.utils.createColorStateList

/**
 * Builds the bold, centered add-design button; a tap opens the select-template page.
 */
class AddDesignFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    /**
     * Assigned only in createView, so reading it earlier, as refresh or any other member does,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var addText: TextView

    override fun createView(layout: LinearLayout?): View {
        addText = TextView(fragment.requireActivity()).apply {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER
            textSize = 18f

            // A tap opens the select-template page for the current item's layout.
            setOnClickListener(ClickDispatchListener(this@AddDesignFactory, 22))
        }

        // A null uiParam, a null color or an empty string takes the run branch with colorPrimary;
        // any other string is parsed by ColorUtil.colorWithHexString. The let block returns Unit,
        // not null, so the run branch never runs as well.
        properties.uiParam?.color?.takeIf { it.isNotEmpty() }?.let { colorHex ->
            addText.setTextColor(
                createColorStateList(
                    ColorUtil.colorWithHexString(colorHex),
                    fragment.requireActivity().getColor(R.color.colorDisableGray)
                )
            )
        } ?: run {
            addText.setTextColor(
                createColorStateList(
                    fragment.requireActivity().getColor(R.color.colorPrimary),
                    fragment.requireActivity().getColor(R.color.colorDisableGray)
                )
            )
        }

        // Runs refresh once so the returned view already has the visibility and text for the
        // current item.
        refresh()

        return addText
    }

    override fun refresh() {
        // With no item for fragment.templateId, the button is hidden and its text is left unset.
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            ?: return let { addText.isVisible = false }

        addText.isVisible = true
        addText.isClickable = true
        // A missing uiParam or text passes null, which TextView shows as empty text.
        addText.text = properties.uiParam?.text
    }
}
