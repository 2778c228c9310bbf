package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bean.SOURCE

/**
 * Holds the photos picked in the gallery, in the order they were picked, and tells the pages when the
 * selection changes. A selectionLimit of 0 or less means no limit.
 */
object GallerySelectedManager {

    interface SelectedChangedListener {
        fun selectedChanged(bean: BaseGalleryBean, isFromClick: Boolean)
        fun clearAllSelected()
    }

    private val selected = LinkedHashSet<BaseGalleryBean>()

    val selectedListeners = mutableListOf<SelectedChangedListener>()
    val selectedChangedListeners = mutableListOf<SelectedChangedListener>()

    var selectionLimit = 0

    /** The items of the page in front, which the select-all controls act on. */
    var currentList: List<BaseGalleryBean> = emptyList()

    var bottomBarEnabled = false

    /** How many photos a page selects by itself once loaded, while shouldAutoSelectAll is set. */
    var autoSelectCount = 0
    var shouldAutoSelectAll = false

    /** The selection states of an item (its state) that a group can be asked about. */
    enum class ContainType { STATE_SELECTED, STATE_UNSELECTED, STATE_ALREADY_SELECTED }

    fun containsAny(beans: Collection<BaseGalleryBean>, type: ContainType): Boolean =
        beans.any { it.state.name == type.name }

    /** The last bulk selection of each source's page in front, as that page reports it. */
    val selectStatuses = mutableMapOf<SOURCE, SelectStatus>()

    fun updateSelectStatus(source: SOURCE, status: SelectStatus) {
        synchronized(selectStatuses) { selectStatuses[source] = status }
    }

    private fun listeners(): List<SelectedChangedListener> =
        synchronized(selectedListeners) { selectedListeners.toList() } +
            synchronized(selectedChangedListeners) { selectedChangedListeners.toList() }

    fun getSelectedGallerys(): Set<BaseGalleryBean> = synchronized(selected) { selected.toSet() }

    fun isSelected(bean: BaseGalleryBean): Boolean = synchronized(selected) { bean in selected }

    /** The selected bean equal to this one, which carries the selection's state. */
    fun findSelectedBean(bean: BaseGalleryBean): BaseGalleryBean? = synchronized(selected) { selected.firstOrNull { it == bean } }

    fun containsAll(beans: Collection<BaseGalleryBean>): Boolean =
        synchronized(selected) { selected.containsAll(beans) }

    fun select(selectedPhoto: BaseGalleryBean, isFromClick: Boolean = false) {
        if (synchronized(selected) { !selected.add(selectedPhoto) }) return
        listeners().forEach { it.selectedChanged(selectedPhoto, isFromClick) }
    }

    fun unselect(bean: BaseGalleryBean, isFromClick: Boolean = false) {
        if (synchronized(selected) { !selected.remove(bean) }) return
        listeners().forEach { it.selectedChanged(bean, isFromClick) }
    }

    /** Drops [bean] from the selection without telling the listeners. */
    fun removeGalleryItem(bean: BaseGalleryBean) {
        synchronized(selected) { selected.remove(bean) }
    }

    fun clearAllSelected() {
        synchronized(selected) { selected.clear() }
        listeners().forEach { it.clearAllSelected() }
    }
}
