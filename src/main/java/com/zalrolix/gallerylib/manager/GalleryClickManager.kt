/*
 * Routes gallery events from pages to registered listeners through one singleton. Single-photo
 * clicks go to click listeners. Select-all, deselect-all, slider and clear-cart actions go to
 * select-all listeners, in priority order. The click set and the select-all set are each guarded
 * by synchronizing on the set itself. Select-all listeners keep a side map of priorities, which
 * register and unregister update together under that same lock. The no-argument clickSelectAll()
 * rebuilds the full call from currentSource and the de-duplicated photo list.
 */
package com.zalrolix.gallerylib.manager

import android.content.Context
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE

/**
 * 图片点击事件管理器
 * 用于统一管理图片的点击事件和全选相关事件
 */
object GalleryClickManager {

    /**
     * 图库点击回调接口
     */
    fun interface GalleryClickListener {
        fun galleryClicked(bean: BaseGalleryBean)
    }

    /**
     * 注册图库点击回调
     */
    fun addGalleryClickListener(listener: GalleryClickListener) {
        synchronized(galleryClickListeners) {
            // The store is a set, so adding the same listener twice leaves one entry, and it is
            // still called once per click.
            galleryClickListeners.add(listener)
        }
    }

    /**
     * 移除图库点击回调
     */
    fun removeGalleryClickListener(listener: GalleryClickListener) {
        synchronized(galleryClickListeners) {
            galleryClickListeners.remove(listener)
        }
    }
    
    /**
     * 注册全选事件回调
     * @param listener 全选事件回调
     * @param priority 优先级，数值越大优先级越高
     */
    fun registerGallerySelectAllClickListener(listener: GallerySelectAllClickListener, priority: Int = 0) {
        synchronized(selectAllClickListeners) {
            selectAllClickListeners.add(listener)
            // Registering an existing listener again keeps its single set entry but overwrites its
            // priority; for example, registering with 0 and then with 5 leaves priority 5.
            selectAllListenerPriorityMap[listener] = priority
        }
    }

    /**
     * 移除全选事件回调
     */
    fun unregisterGallerySelectAllClickListener(listener: GallerySelectAllClickListener) {
        synchronized(selectAllClickListeners) {
            selectAllClickListeners.remove(listener)
            // The priority entry is removed in the same locked block, so the map holds no listener
            // that has left the set.
            selectAllListenerPriorityMap.remove(listener)
        }
    }

    /**
     * 全选事件回调接口
     */
    interface GallerySelectAllClickListener {

        fun selectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>)

        fun deselectAllClicked(source: SOURCE, beans: List<BaseGalleryBean>)

        /**
         * Default empty bodies let implementers handle only select and deselect; clearCart and the
         * slider dispatches then do nothing for them.
         */
        fun clearCartClicked(source: SOURCE) {}

        fun sliderSelectClicked(source: SOURCE, beans: List<BaseGalleryBean>) {}

        fun sliderDeselectClicked(source: SOURCE, beans: List<BaseGalleryBean>) {}
    }


    interface GalleryOutsideSelectAllListener {
        /**
         * 外部触发全选
         * @param source 相册来源
         */
        fun outsideSelectAllClicked(source: SOURCE)

        /**
         * 外部触发取消全选
         */
        fun outsideDeselectAllClicked(source: SOURCE)
    }


    /**
     * 图库长按事件回调接口
     */
    interface GalleryLongClickListener {
    }

    /**
     * Null until set; while it is null, the no-argument clickSelectAll() does nothing.
     */
    var currentSource: SOURCE? = null

    private val galleryClickListeners = mutableSetOf<GalleryClickListener>()
    private val selectAllClickListeners = mutableSetOf<GallerySelectAllClickListener>()
    /**
     * Priority for each select-all listener, read with a default of 0 and kept in step with
     * selectAllClickListeners under that set's lock.
     */
    private val selectAllListenerPriorityMap = mutableMapOf<GallerySelectAllClickListener, Int>()

    var selectedPosition = -1

    /**
     * Public set filled directly by callers; this object neither locks it nor dispatches to it.
     */
    val outsideSelectAllListeners = mutableSetOf<GalleryOutsideSelectAllListener>()




    /**
     * Listeners run from highest to lowest priority. sortedByDescending is stable and the set
     * keeps insertion order, so equal priorities run in registration order; for example, A=0, B=5,
     * C=0 run as B, A, C.
     */
    fun clickSelectAll(source: SOURCE, beans: List<BaseGalleryBean>) {
        synchronized(selectAllClickListeners) {
            // The sorted list is a fresh copy, so a listener that registers or unregisters during
            // its callback does not disturb this loop; the lock is reentrant for the same thread.
            val sortedListeners =
                selectAllClickListeners.sortedByDescending { selectAllListenerPriorityMap.getOrDefault(it, 0) }
            for (listener in sortedListeners) {
                // Runs while holding the lock, and an exception from one listener propagates and
                // skips the listeners after it.
                listener.selectAllClicked(source, beans)
            }
        }
    }

    /** The photos of the page in front that select-all acts on, each once. */
    val validGalleryDatasNoDuplicates: List<BaseGalleryBean>
        get() = GallerySelectedManager.currentList.filter { it.isImageType() }.distinct()

    /** Select-all on the page in front, as its own select-all control does. */
    fun clickSelectAll() {
        // Passes the filtered list: non-image items are dropped, and a bean repeated by equals
        // keeps only its first occurrence.
        currentSource?.let { clickSelectAll(it, validGalleryDatasNoDuplicates) }
    }

    /**
     * Delegates to GallerySelectedManager with the second argument true; unselectPhoto mirrors it
     * for removal.
     */
    fun selectPhoto(context: Context, bean: BaseGalleryBean) = GallerySelectedManager.select(bean, true)

    fun unselectPhoto(context: Context, bean: BaseGalleryBean) = GallerySelectedManager.unselect(bean, true)

    /**
     * Same priority-ordered, locked dispatch as clickSelectAll, calling deselectAllClicked.
     */
    fun clickDeselectAll(source: SOURCE, beans: List<BaseGalleryBean>) {
        synchronized(selectAllClickListeners) {
            val sortedListeners =
                selectAllClickListeners.sortedByDescending { selectAllListenerPriorityMap.getOrDefault(it, 0) }
            for (listener in sortedListeners) {
                listener.deselectAllClicked(source, beans)
            }
        }
    }

    /**
     * Same priority-ordered dispatch, calling sliderSelectClicked, which defaults to doing
     * nothing.
     */
    fun clickSliderSelectAll(source: SOURCE, beans: List<BaseGalleryBean>) {
        synchronized(selectAllClickListeners) {
            val sortedListeners =
                selectAllClickListeners.sortedByDescending { selectAllListenerPriorityMap.getOrDefault(it, 0) }
            for (listener in sortedListeners) {
                listener.sliderSelectClicked(source, beans)
            }
        }
    }

    /**
     * Same priority-ordered dispatch, calling sliderDeselectClicked, which defaults to doing
     * nothing.
     */
    fun clickSliderDeselectAll(source: SOURCE, beans: List<BaseGalleryBean>) {
        synchronized(selectAllClickListeners) {
            val sortedListeners =
                selectAllClickListeners.sortedByDescending { selectAllListenerPriorityMap.getOrDefault(it, 0) }
            for (listener in sortedListeners) {
                listener.sliderDeselectClicked(source, beans)
            }
        }
    }

    /**
     * Listeners that keep the default clearCartClicked ignore this call; the others run by
     * priority as above.
     */
    fun clearCart(source: SOURCE) {
        synchronized(selectAllClickListeners) {
            val sortedListeners =
                selectAllClickListeners.sortedByDescending { selectAllListenerPriorityMap.getOrDefault(it, 0) }
            for (listener in sortedListeners) {
                listener.clearCartClicked(source)
            }
        }
    }

    /**
     * 图片被点击
     */
    internal fun clickGallery(bean: BaseGalleryBean) {
        synchronized(galleryClickListeners) {
            // 创建临时副本避免并发修改
            val listenersCopy = LinkedHashSet<GalleryClickListener>().apply {
                // The copy lets a listener remove itself inside galleryClicked without breaking
                // the loop, and LinkedHashSet keeps registration order.
                addAll(galleryClickListeners)
            }

            listenersCopy.forEach {
                try {
                    // Each listener's exception is swallowed, so one failing listener never stops
                    // the rest, unlike the select-all dispatchers.
                    it.galleryClicked(bean)
                } catch (e: Exception) {
                    // 忽略异常，继续执行其他监听器
                }
            }
        }
    }


///////////////////////////////////////////////////////////////////////////
//  监听事件类型:
///////////////////////////////////////////////////////////////////////////
    /**
     * 图库删除事件回调接口
     */
    fun interface GalleryDeleteClickListener {
        fun deleteClicked(bean: BaseGalleryBean)
    }

    /**
     * Public set with no add or remove methods here; callers change it directly, and nothing in
     * this object dispatches to it.
     */
    val deleteClickListeners = mutableSetOf<GalleryDeleteClickListener>()
}
