/*
 * Builds a two-tab template selector from the uiParam "data" array, where each entry gives a
 * title, a subtitle, a template id and that template's form JSON. With at least two entries, the
 * first two are bound to the tab views and their click listeners. When both have forms and the tab
 * view holds none yet, form containers are created inside it. The tab for the fragment's template
 * is then selected, and refresh repeats that selection.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TemplateTabClickListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TemplateTabItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TemplateTabView
import com.zalrolix.screens.mydeals.upsell.product.utils.MDTShirtDesignerUtil

@StabilityInferred(parameters = 0)
class TemplateTabFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {

    private lateinit var tabView: TemplateTabView

    override fun createView(layout: LinearLayout?): View {
        this.tabView = TemplateTabView(fragment.requireContext())
        // A fixed view id, so this view can be looked up by R.id.template_tab.
        tabView.setId(R.id.template_tab)
        val addition = properties.uiParam?.addition
        val array = addition?.optJSONArray("data")
        if (array != null) {
            val items = ArrayList<TemplateTabItem>()
            for (i in 0 until array.length()) {
                val json = array.optJSONObject(i)
                val title = json.optString("title")
                val subTitle = json.optString("sub_title")
                val templateId = json.optString("template_id")
                val tabItem = TemplateTabItem(title, subTitle, templateId)
                // Marks the tab whose template matches the fragment's current one.
                if (templateId == fragment.templateId) {
                    tabItem.selected = true
                }

                // The form JSON is attached only when the template has source JSON; tabs without
                // it skip form building below.
                val formJson =
                    DynamicPCUManager.getInstance().getTemplate(templateId).sourceJson
                if (formJson != null) {
                    tabItem.formJson = formJson
                }

                items.add(tabItem)
            }

            val tabView: TemplateTabView = tabView
            val fragment = properties.fragment
            // True only for designer label "v2" and product type 110. When true, the first tab's
            // form is built too; when false, topSlot is hidden and only the second form is added.
            val hideCustomTabs =
                (MDTShirtDesignerUtil.designerLabel == "v2")
                        && fragment.getSkuInfo()?.productTypeId == 110
            val binding = tabView.binding

            // Items are stored even when fewer than two exist; in that case nothing is bound.
            tabView.items = items

            // Entries past the second stay in items but get no title or click listener.
            if (items.size >= 2) {
                val container = binding.container
                binding.title1.text = items[0].title
                binding.title2.text = items[1].title
                binding.subtitle1.text = items[0].subTitle
                binding.subtitle2.text = items[1].subTitle
                binding.tab1.setOnClickListener(TemplateTabClickListener(items, tabView, 0))
                binding.tab2.setOnClickListener(TemplateTabClickListener(items, tabView, 1))

                // Forms are built only once, only when a parent layout is given, and only when
                // both tabs have form JSON.
                if (tabView.firstTabForm == null && tabView.secondTabForm == null && layout != null && items[0].formJson != null && items[1].formJson != null) {
                    if (hideCustomTabs) {
                        val view = DynamicFragmentViewHelper.createFormContainer(fragment, layout, items[0].formJson!!)
                        tabView.firstTabForm = view
                        container.addView(view)
                    } else {
                        binding.topSlot.visibility = View.GONE
                    }

                    val view = DynamicFragmentViewHelper.createFormContainer(fragment, layout, items[1].formJson!!)
                    tabView.secondTabForm = view
                    container.addView(view)

                    // Selection runs after the forms are added so it can act on them.
                    tabView.selectTab(fragment.templateId.orEmpty())
                }
            }
        }
        return tabView
    }

    override fun refresh() {
        // Needs createView to have run first, since tabView is lateinit; a null templateId is
        // passed as an empty string.
        tabView.selectTab(fragment.templateId.orEmpty())
    }
}
