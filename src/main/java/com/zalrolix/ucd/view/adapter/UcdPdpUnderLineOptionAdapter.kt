package com.zalrolix.ucd.view.adapter

/** An underlined text option list of the PDP (raster): one [UnderlineTextItemBinder] shows it. */
class UcdPdpUnderLineOptionAdapter(
    listener: OnSelectedConfigChangeListener
) : PdpOptionAdapter<UcdPdpUnderLineOptionAdapter.ViewType>() {
    enum class ViewType { UNDERLINE_TEXT_ITEM }

    private val binder = UnderlineTextItemBinder(listener, this)

    init {
        addBinder(binder)
    }

    /** Shows these options; the selected option stays selected while it is among them. */
    internal fun setOptions(options: List<UnderlineTextItemBinder.PdpUnderLineOptionInfo>) {
        val selectedId = binder.options?.getOrNull(binder.selectedIndex)?.optionId
        binder.options = options
        binder.selectedIndex = options.indexOfFirst { it.optionId == selectedId }
        binder.notifyDataChanged()
    }

    override fun selectOption(optionId: String?) {
        binder.select(binder.options?.indexOfFirst { it.optionId == optionId } ?: -1)
    }

    override fun selectedIndex(): Int = binder.selectedIndex
}
