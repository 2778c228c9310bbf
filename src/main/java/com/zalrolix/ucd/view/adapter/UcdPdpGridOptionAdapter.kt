package com.zalrolix.ucd.view.adapter

/** The variant list of the PDP: one [GridItemBinder] shows the variants as cells. */
class UcdPdpGridOptionAdapter(
    listener: OnSelectedConfigChangeListener
) : PdpOptionAdapter<UcdPdpGridOptionAdapter.ViewType>() {
    enum class ViewType { GRID_ITEM }

    private val binder = GridItemBinder(this, listener)

    init {
        addBinder(binder)
    }

    /**
     * Shows these options without telling the listener. With resetSelection the option marked
     * selected is selected; otherwise the selected option stays selected while it is among them.
     */
    fun replaceOptions(options: List<GridItemBinder.GridItemInfo>, resetSelection: Boolean) {
        val selectedId = if (resetSelection) null else binder.items?.getOrNull(binder.selectedPosition)?.optionId
        binder.items = options
        binder.selectedPosition = if (selectedId != null) {
            options.indexOfFirst { it.optionId == selectedId }
        } else {
            options.indexOfFirst { it.selected == true }
        }
        binder.notifyDataChanged()
    }

    override fun selectOption(optionId: String?) {
        binder.setSelectedPosition(binder.items?.indexOfFirst { it.optionId == optionId } ?: -1)
    }

    override fun selectedIndex(): Int = binder.selectedPosition
}
