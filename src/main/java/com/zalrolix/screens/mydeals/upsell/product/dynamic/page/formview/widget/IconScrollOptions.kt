/*
 * Shows a titled, horizontally scrolling list of icon options built from the cell's JSON, and
 * records the tapped option's value as the form value. setViewParams builds the items, connects
 * the adapter to the ScrollableOptionView and applies any preselection. After that, each tap
 * updates `select` and notifies contentChangeListener. isValid and setEnable both depend on the
 * base `show` state, and a hidden widget drops its selection.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class IconScrollOptions(contex: Context, attributeSet: AttributeSet?) : BaseFormWidget(contex, attributeSet, 0) {

    /**
     * Set only in setViewParams, so reading it before that call throws.
     */
    lateinit var scrollableOptions: ScrollableOptionsEntity
    /**
     * Value of the chosen option; null or empty fails isValid when the widget is shown and
     * required.
     */
    var select : String? = null
    val adapter : IConAndSubtitleAdapter = IConAndSubtitleAdapter()
    var optionView : ScrollableOptionView

    init {
        optionView = ScrollableOptionView(contex, null)
        this.addView(optionView)
    }

    override fun isValid(): Boolean {
        if (show && params.required) {
            return !TextUtils.isEmpty(select)
        }
        return true
    }

    override fun getFormValue(): Any? = select

    override fun setEnable(enable: Boolean) {
        super.setEnable(enable)
        // Runs after the base call, so `show` already reflects the new state; only a hidden widget
        // loses its choice.
        if (!show) {
            select = null;
            if (optionView.selectedPosition >= 0) {
                optionView.data.datas.getOrNull(optionView.selectedPosition)?.let {
                    it.selected = false
                    optionView.adapter.notifyItemChanged(optionView.selectedPosition)
                }
            }
        }
    }


    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey

        var json = params.json

        var arr = json.optJSONArray("list")

        var items = ArrayList<ScrollableOptionsBaseItem>()

        arr?.let {
            for (index in 0 until it.length()) {
                val jo = it.optJSONObject(index)

                // Each icon URL comes from the shared "url" template with {name} replaced, e.g.
                // "x/{name}.png" with name "red" gives "x/red.png".
                var url = json.optString("url").replace("{name}", jo.optString("name"))

                var item = IconAndSubtitleItem()
                item.iconUrl = url
                item.value = jo.optString("name")
                items.add(item)
            }
        }

        scrollableOptions = ScrollableOptionsEntity(params.title, items)

        // The adapter must be set before bindData, which throws otherwise.
        optionView.setRecyclerViewAdapter(adapter)
        adapter.itemClickListener = object : OnItemClick<IconAndSubtitleItem>() {
            override fun onClick(view: View, position: Int, item: IconAndSubtitleItem) {
                optionView.selectItem(view, position, item)
                select = item.value as String?
                contentChangeListener?.invoke(getFormValue(), this@IconScrollOptions)
            }
        }
        optionView.bindData(scrollableOptions)

        var selectedPosition = params.defaultSelection

        // A matching params.value overrides defaultSelection; with several matches the last index
        // wins.
        scrollableOptions.datas.forEachIndexed { index, scrollableOptionsBaseItem ->
            if (scrollableOptionsBaseItem.value == params.value) {
                selectedPosition = index
            }
        }

        // A negative index leaves nothing selected, and a preselection here does not call
        // contentChangeListener.
        if (selectedPosition >= 0) {
            scrollableOptions.datas.getOrNull(selectedPosition)?.let {
                optionView.selectItem(optionView, selectedPosition, it)
                select = it.value as String?
            }
            // bring the preselected option into view once the list is laid out
            post {
                optionView.recyclerView.scrollToPosition(selectedPosition)
            }
        }
    }


}
