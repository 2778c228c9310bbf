package com.zalrolix.ucd.view.adapter

/** The colour list of the PDP: one [ColorItemBinder] shows the colours, filled through getBinder(0). */
class UcdPdpColorOptionAdapter(
    listener: OnSelectedConfigChangeListener
) : PdpOptionAdapter<UcdPdpColorOptionAdapter.ViewType>() {
    enum class ViewType { COLOR_ITEM }

    private val binder = ColorItemBinder(this, listener)

    init {
        addBinder(binder)
    }

    override fun selectOption(optionId: String?) {
        val index = binder.items?.indexOfFirst { it.optionId == optionId } ?: -1
        if (index >= 0) binder.updateSelectIndex(index)
    }

    override fun selectedIndex(): Int = binder.selectedIndex
}
