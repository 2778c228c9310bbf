package com.zalrolix.gallerylib.manager

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.bean.State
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

    /** Whether a page may select photos by itself at all (on partial photo access). */
    var autoSelectAllowed = true

    /** How many photos are selected. */
    fun size(): Int = synchronized(selected) { selected.size }

    /**
     * Takes [bean] out of the selection (the listeners hear it) and tells [done] the bean, the
     * position it had (-1 when it wasn't selected) and whether it was taken out.
     */
    fun deleteSelectedPhoto(bean: BaseGalleryBean, done: (BaseGalleryBean, Int, Boolean) -> Unit) {
        val position = findInSet(bean)
        if (position >= 0) unselect(bean)
        done(bean, position, position >= 0)
    }

    /** The selection states of an item (its state) that a group can be asked about. */
    enum class ContainType { STATE_SELECTED, STATE_UNSELECTED, STATE_ALREADY_SELECTED }

    fun containsAny(beans: Collection<BaseGalleryBean>, type: ContainType): Boolean =
        beans.any { it.state.name == type.name }

    /** The last bulk selection of each source's page in front, as that page reports it. */
    val selectStatuses = mutableMapOf<SOURCE, SelectStatus>()

    fun updateSelectStatus(source: SOURCE, status: SelectStatus) {
        synchronized(selectStatuses) { selectStatuses[source] = status }
        synchronized(statusListeners) { statusListeners.toList() }.forEach { it.statusChanged(source, status) }
    }

    /** Hears each page's select-all status as [updateSelectStatus] records it. */
    interface StatusChangedListener {
        fun statusChanged(source: SOURCE, status: SelectStatus)
    }

    private val statusListeners = mutableListOf<StatusChangedListener>()

    fun addListener(listener: StatusChangedListener) = synchronized(statusListeners) { statusListeners.add(listener) }

    fun removeListener(listener: StatusChangedListener) = synchronized(statusListeners) { statusListeners.remove(listener) }

    /** The selection itself, in pick order; callers park and restore it as a whole. */
    val selectedPhotos: MutableSet<BaseGalleryBean> get() = selected

    /** Selections parked by a select-photo view (keyed by its instance id) while it is stopped. */
    val selectedStates = mutableMapOf<String, Set<BaseGalleryBean>>()

    var selectionSaveEnabled = true
    var dragSelectionEnabled = true
    var isCreateNewCalendar = false

    val selectedBeans: List<BaseGalleryBean> get() = synchronized(selected) { selected.toList() }

    /** The position of [bean] in the selection, or -1. */
    fun findInSet(bean: BaseGalleryBean?): Int = synchronized(selected) { selected.indexOf(bean) }

    fun select(bean: BaseGalleryBean, state: State) {
        bean.state = state
        select(bean)
    }

    fun setGallerysState(beans: List<BaseGalleryBean>, state: State) = beans.forEach { select(it, state) }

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
