package com.zalrolix.ucd.view.adapter

/** A text option list of the PDP (relates, option): one [TextItemBinder] shows the options as chips. */
class UcdPdpTextOptionAdapter(
    wrapContent: Boolean,
    listener: OnSelectedConfigChangeListener?
) : PdpOptionAdapter<UcdPdpTextOptionAdapter.ViewType>() {
    enum class ViewType { TEXT_ITEM }

    private val binder = TextItemBinder(wrapContent, this, listener)

    init {
        addBinder(binder)
    }

    /** Shows these options; the selected option stays selected while it is among them. */
    fun setOptions(options: List<TextItemBinder.TextItemInfo>) {
        val selectedId = binder.items?.getOrNull(binder.selectedPosition)?.optionId
        binder.items = options
        binder.selectedPosition = options.indexOfFirst { it.optionId == selectedId }
        binder.notifyDataChanged()
    }

    override fun selectOption(optionId: String?) {
        binder.selectPosition(binder.items?.indexOfFirst { it.optionId == optionId } ?: -1)
    }

    override fun selectedIndex(): Int = binder.selectedPosition
}
