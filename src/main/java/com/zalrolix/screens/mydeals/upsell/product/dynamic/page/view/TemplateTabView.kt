/*
 * Switches between two template tabs backed by a list of TemplateTabItem, with items[0] tied to
 * firstTab and any other selection to secondTab. selectTab marks the matching item and clicks the
 * matching tab view, and the click handling comes from whatever is set on those views. items must
 * be assigned, with at least one entry, before selectTab or getCurrentTabFormView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zalrolix.mydeaslib.databinding.MdLayoutTemplateTabBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.FormContainerView

class TemplateTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    @JvmField val binding = MdLayoutTemplateTabBinding.inflate(LayoutInflater.from(context), this, true)
    @JvmField var onTabSelectedListener: OnTabSelectedListener? = null
    lateinit var items: ArrayList<TemplateTabItem>

    fun selectTab(id: String) {
        items.forEach {
            // Every item is checked again, so an earlier selection is cleared; if no id matches,
            // nothing is selected.
            it.selected = it.templateId == id
        }
        clickCurrentTab()
    }

    private fun clickCurrentTab() {
        // When items[0] is not selected, including when nothing matched, the second tab is
        // clicked.
        if (items[0].selected) {
            binding.firstTab.performClick()
        } else {
            binding.secondTab.performClick()
        }
    }

    fun getCurrentTabFormView(): FormContainerView? {
        // Returns the first form only while items[0] is selected, otherwise the second, which may
        // be null.
        return if (items[0].selected) firstTabForm else secondTabForm
    }

    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener
    }

    @JvmField var firstTabForm: FormContainerView? = null
    @JvmField var secondTabForm: FormContainerView? = null

    fun interface OnTabSelectedListener {
        fun onTabSelected(templateId: String, form: FormContainerView?)
    }
}
