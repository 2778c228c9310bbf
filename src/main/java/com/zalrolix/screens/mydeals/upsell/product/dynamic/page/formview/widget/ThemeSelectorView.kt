/*
 * Shows a horizontal list of theme swatches built from the form JSON and maps the chosen theme to
 * a product SKU. setViewParams fills items from the data array and preselects the theme whose name
 * matches the bookName of the SKU given as the initial value. It also installs a click handler
 * that updates the selection, passes the SKU to DynamicPCUManager and notifies the listeners.
 * getFormValue turns the selected item back into a SKU by bookName, while getDependentValue
 * returns the item name itself.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrolix.mydeaslib.databinding.MdLayoutThemeSelectorBinding
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.MixedRoundButtonsView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class ThemeSelectorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr), IDependentValue {
    private val binding = MdLayoutThemeSelectorBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The SKU list is read from the current product once, when the view is created.
     */
    private val skus = MDUpsellManager.getInstance().getCurrentProduct().skus
    private val adapter = ThemeAdapter().apply {
        // -1 means no theme is selected: isValid returns false and no swatch is highlighted until
        // a value matches or the user taps one.
        selectedPosition = -1
    }
    private val items = ArrayList<MixedRoundButtonsView.Item>()

    private fun getTitleView(): TextView {
        return binding.tfTitle
    }

    override fun isValid(): Boolean {
        return adapter.selectedPosition >= 0
    }

    override fun getDependentValue(): String {
        // Indexes items directly, so items must keep the same order as the list handed to the
        // adapter.
        return if (adapter.selectedPosition >= 0) items[adapter.selectedPosition].name else ""
    }

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        getTitleView().text = Html.fromHtml(params.title, Html.FROM_HTML_MODE_LEGACY)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Cleared first so a repeated call replaces the themes instead of appending to them.
        // Entries keep their JSON order; color fills the image field and url the background field.
        items.clear()
        params.json.optJSONArray("data")?.let { data ->
            for (i in 0 until data.length()) {
                val themeJson = data.getJSONObject(i)
                val image = themeJson.optString("color")
                val backgroundImage = themeJson.optString("url")
                val name = themeJson.optString("name")
                val title = themeJson.optString("title")
                items.add(
                    MixedRoundButtonsView.Item("patten",image,backgroundImage,name,"",-1f,"",title)
                )
            }
        }

        // Example: if params.value is a SKU whose bookName is Blue and the items are Red and Blue,
        // selectedIndex becomes 1; an unknown SKU or an unmatched name leaves -1.
        val product = skus.firstOrNull { it.sku == params.value }
        var selectedIndex = -1
        if (product != null) {
            for ((index, item) in items.withIndex()) {
                if (item.name == product.bookName) {
                    selectedIndex = index
                    break
                }
            }
        }
        adapter.selectedPosition = selectedIndex

        adapter.setItems(items)
        adapter.notifyDataSetChanged()

        adapter.itemClickListener = object : OnItemClick<MixedRoundButtonsView.Item>() {
            override fun onClick(view: View, position: Int, value: MixedRoundButtonsView.Item) {
                adapter.selectedPosition = position
                adapter.notifyDataSetChanged()
                // A tap notifies both listeners at once; the debounced listener gets no delay
                // here.
                DynamicPCUManager.getInstance().selectSku(getFormValue())
                contentChangeListener?.invoke(getFormValue(), this@ThemeSelectorView)
                contentDebounceChangeListener?.invoke(getFormValue(), this@ThemeSelectorView)
            }
        }

        // A preselected theme is reported right away so dependent fields can react to the initial
        // value; with nothing selected, no listener is called.
        if (adapter.selectedPosition >= 0) {
            contentChangeListener?.invoke(getFormValue(), this@ThemeSelectorView)
            contentDebounceChangeListener?.invoke(getFormValue(), this@ThemeSelectorView)
        }
    }

    /**
     * With no selection, or when no SKU has the selected item's bookName, the first SKU is
     * returned. The result is an empty string only when there are no SKUs, so a non-empty value
     * does not mean a theme was chosen; isValid tells that.
     */
    override fun getFormValue(): String {
        return if (adapter.selectedPosition >= 0) {
            val item = items[adapter.selectedPosition]
            skus.firstOrNull { it.bookName == item.name }?.sku
                ?: skus.firstOrNull()?.sku ?: ""
        }else {
            skus.firstOrNull()?.sku ?: ""
        }
    }
}
