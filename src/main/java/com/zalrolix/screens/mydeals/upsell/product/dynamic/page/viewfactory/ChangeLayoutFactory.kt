/*
 * Builds the change-layout control, either as a plain TextView or as a ChangeLayoutItemView whose
 * icon and border follow the "|" separated "type" field of the view params. In both cases textView
 * holds the label and view is the clickable root. Taps go to ChangeLayoutClickListener, and
 * refresh shows the control only for templates with bleed.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ChangeLayoutItemView
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToString
import com.zalrolix.utils.toVisibility

class ChangeLayoutFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    override fun createView(layout: LinearLayout?): View {
        // For example, "icon|border_rect" gives {icon, border_rect}. A missing or empty "type"
        // gives null, which selects the plain TextView branch.
        val items = viewParam?.addition?.optString("type")
            ?.takeIf { it.isNotEmpty() }
            ?.split("|")
            ?.toSet()

        if (items.isNullOrEmpty()) {
            textView = TextView(fragment.requireActivity()).apply {
                // The TextView is both the root and the label, so the click listener and
                // visibility act on it directly.
                view = this
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                gravity = Gravity.CENTER
                textSize = getTextSizeByUiParam(viewParam)
            }
        } else {
            // Marks the custom layout so that applyTextSize leaves its text size unchanged.
            usesCustomView = true

            view = ChangeLayoutItemView(fragment.requireActivity(), null).apply {
                val icon = findViewById<ImageView>(R.id.icon)
                val borderContainer = findViewById<ConstraintLayout>(R.id.border_container)
                if (items.contains("icon")) {
                    icon.visibility = View.VISIBLE
                    icon.setImageResource(R.drawable.change_layout_left)
                } else {
                    icon.visibility = View.GONE
                }
                if (items.contains("border_rect")) {
                    borderContainer.setBackgroundResource(R.drawable.bg_icon_border_rect)
                } else {
                    borderContainer.background = null
                }
                textView = findViewById(R.id.text)
            }
        }

        viewParam?.apply {
            // An empty or null text falls back to the change_layout string. With a null viewParam
            // this whole block is skipped, and neither textContent nor the label is set.
            textContent = text.takeIf { !it.isNullOrEmpty() } ?: R.string.change_layout.resourceToString()
            textView.text = textContent
            if (items?.contains("border_rect") == true) {
                textView.gravity = Gravity.CENTER_VERTICAL
            }
        }

        textView.setTextColor(
            createColorStateList(
                viewParam?.color?.takeIf {
                    !it.isNullOrEmpty()
                }?.let {
                    ColorUtil.colorWithHexString(it)
                } ?: fragment.requireActivity().resources.getColor(R.color.colorPrimary, null),
                fragment.requireActivity().resources.getColor(R.color.btn_default_holo_gray_color, null)
            )
        )

        // The listener goes on the root, so in the custom layout the icon and border are tappable
        // too.
        view.setOnClickListener(ChangeLayoutClickListener(this))
        refresh()

        return view
    }

    override fun applyTextSize(textSize: Int) {
        if (usesCustomView) {
            return
        }
        textView.textSize = getTextSizeByUiParam(viewParam, textSize)
    }

    override fun refresh() {
        // A template that is missing or has no hasBleed value counts as having no bleed, so the
        // control is hidden.
        val hasBleed = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)?.hasBleed ?: false
        view.visibility = hasBleed.toVisibility()

        textContent = if (hasBleed) textContent else ""
    }

    private lateinit var view: View
    private lateinit var textView: TextView

    /**
     * True only for the ChangeLayoutItemView branch.
     */
    private var usesCustomView = false
}
