package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.utils.createColorStateList

/**
 * Builds the bold, centered add-design button; a tap opens the gallery to add a new canvas unless
 * the fragment blocks adding layouts.
 */
class AddDesignFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    private lateinit var addText: TextView

    override fun createView(layout: LinearLayout?): View {
        addText = TextView(fragment.requireActivity()).apply {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER
            textSize = 18f

            setOnClickListener {
                // A non-null result blocks the gallery, and the popup appears only when
                // advancedSpecialOffer() is false. The same title id is passed as both the title
                // and the message.
                val cannotAddLayouts = fragment.cannotAddLayouts()
                if (cannotAddLayouts != null) {
                    if (!advancedSpecialOffer()) {
                        val titleId = cannotAddLayouts.titleId
                        LVManager.getInstance().showErrorPopup(titleId, titleId)
                    }
                    return@setOnClickListener
                }

                // The gallery is added on top in mydeals_gallery_container under the tag
                // "Gallery", not swapped in, so the current screen stays underneath.
                fragment.requireActivity().supportFragmentManager.commit {
                    add(R.id.mydeals_gallery_container, newInstance(MyDealsGalleryConfig().apply {
                        setFrom(ReportUtils.FROM_FPIE_UPSELL)
                        setAction(GallerySubType.AddNewCanvas)
                    }), "Gallery")
                }
            }
        }

        // A missing or empty uiParam color falls back to colorPrimary. Both branches use
        // colorDisableGray as the second color.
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

        // Runs after the listener and colors are set, so the returned view already has its text
        // and visibility.
        refresh()

        return addText
    }

    override fun refresh() {
        // With no item for fragment.templateId, the button is hidden and its text is left unset.
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            ?: return let { addText.isVisible = false }

        addText.isClickable = true
        addText.text = properties.uiParam?.text
    }
}
