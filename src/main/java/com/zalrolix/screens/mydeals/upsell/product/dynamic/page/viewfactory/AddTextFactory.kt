/*
 * Builds the add-text or edit-text button for a dynamic layout and recomputes its label,
 * underline, visibility and enabled state from the current item and its PCU layout. createView
 * creates and styles addText once, wires the tap, then calls refresh; applyTextSize and refresh
 * both need createView to have run first. cannotEditingCurrentPhoto is checked in refresh to set
 * the enabled state and again on each tap, where it shows an error popup in place of the text
 * editing dialog. Besides the shown text, refresh stores the label in textContent, or an empty
 * string while the button is hidden.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.utils.createColorStateList

class AddTextFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    private lateinit var addText: TextView

    override fun createView(layout: LinearLayout?): View {
        addText = TextView(fragment.requireActivity()).apply {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER
            // The size comes from the base-class helper and viewParam; applyTextSize later
            // recomputes it from an explicit size.
            textSize = getTextSizeByUiParam(viewParam)

            setOnClickListener {
                // The check runs again at tap time, because the overlay can change after the last
                // refresh.
                if (cannotEditingCurrentPhoto()) {
                    fragment.showErrorPopup(R.string.TXT_CANNOT_EDIT_TEXT_FOR_CURRENT_PHOTO, null)
                    return@setOnClickListener
                }

                fragment.showTextEditingDialog()
            }

            // The color comes from the "add_text_button" entry of designUiCell.params, not from
            // viewParam. A missing entry, a null color or an empty string falls back to
            // colorPrimary.
            setTextColor(
                createColorStateList(
                    designUiCell.params["add_text_button"]?.color?.takeIf { it.isNotEmpty() }
                        ?.let {
                            ColorUtil.colorWithHexString(it)

                        } ?: fragment.requireActivity().getColor(R.color.colorPrimary),

                    fragment.requireActivity().getColor(R.color.colorDisableGray)
                )
            )
        }

        refresh()

        return addText
    }

    /**
     * Recomputes the size through the same helper as createView, now with the given size.
     */
    override fun applyTextSize(textSize: Int) {
        addText.textSize = getTextSizeByUiParam(viewParam, textSize)
    }

    override fun refresh() {
        // With no item the button is hidden, and its label, enabled state and textContent keep
        // their earlier values.
        val curItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            ?: return let { addText.isVisible = false }
        addText.apply {
            isClickable = true
            isEnabled = !cannotEditingCurrentPhoto()
            val pcuLayout = DynamicPCUManager.getInstance().getLayout(curItem.templateName, curItem.layoutId)
            // Visible only when the layout has at least one text slot. A null layout or a null
            // slot list hides it.
            isVisible = pcuLayout?.textSlots?.isNotEmpty() ?: false

            // Underlining is off unless the view params set show_underline to true.
            val optShowUnderline = JSONUtil.optBoolean(viewParamJson, "show_underline", false)

            // A caption edited locally counts when its string is non-empty; any other caption
            // counts when the layout has a slot for it with a non-empty slotName. For example,
            // captions [local "", unedited with slot name "title"] give true, so the label becomes
            // the edit text.
            val isForEdit = curItem.captions.any { caption ->
                if (caption.isLocalEdited) !caption.str.isNullOrEmpty()
                else pcuLayout?.findTextSlot(caption.slot)?.slotName.isNullOrEmpty().not()
            }
            val text = if (isForEdit)
                context.getString(R.string.TXT_MASK_EDIT_TEXT)
            else context.getString(R.string.TXT_HC_ADD_TEXT)

            if (!optShowUnderline) {
                addText.text = text
            } else {
                // The span covers the whole label, from index 0 to its length.
                val spanText = SpannableString(text).apply {
                    setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                addText.text = spanText
            }
            textContent = if (isVisible) text else ""
        }
    }

    /** True when the layout's overlay was switched away from its original one (text can't be edited on it). */
    private fun cannotEditingCurrentPhoto(): Boolean {
        val curItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val pcu = DynamicPCUManager.getInstance().getLayout(curItem.templateName, curItem.layoutId)
        // A layout with an empty alternative list is always editable. Otherwise editing is blocked
        // only when originalOverlay is non-empty and overlay differs from it. For example,
        // original "a" and overlay "b" give true. A null pcu makes TextUtils.isEmpty true, so the
        // result is false.
        return if (pcu?.alternativeOverlays?.isEmpty() == true) false
        else !(TextUtils.isEmpty(pcu?.originalOverlay) || pcu?.overlay == pcu?.originalOverlay)
    }
}
