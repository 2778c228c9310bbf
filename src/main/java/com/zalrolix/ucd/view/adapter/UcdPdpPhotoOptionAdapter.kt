package com.zalrolix.ucd.view.adapter

/**
 * A picture option list of the PDP (foil colour, die cut): one [PhotoItemBinder] shows ratio
 * thumbnails across the screen.
 */
class UcdPdpPhotoOptionAdapter(
    ratio: Float,
    listener: OnSelectedConfigChangeListener
) : PdpOptionAdapter<UcdPdpPhotoOptionAdapter.ViewType>() {
    enum class ViewType { PHOTO_ITEM }

    private val binder = PhotoItemBinder(ratio, this, listener)

    init {
        addBinder(binder)
    }

    /** Shows these options; the selected option stays selected while it is among them. */
    fun setOptions(options: List<PhotoItemBinder.PhotoOptionItemInfo>) {
        val selectedId = binder.items?.getOrNull(binder.selectedPosition)?.optionId
        binder.items = ArrayList(options)
        binder.selectedPosition = options.indexOfFirst { it.optionId == selectedId }
        binder.notifyDataChanged()
    }

    override fun selectOption(optionId: String?) {
        binder.setSelectedPosition(binder.items?.indexOfFirst { it.optionId == optionId } ?: -1)
    }

    override fun selectedIndex(): Int = binder.selectedPosition
}
