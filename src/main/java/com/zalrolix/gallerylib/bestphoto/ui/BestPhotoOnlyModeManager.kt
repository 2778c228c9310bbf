/*
 * Holds process-wide best-photo-only mode state and uses it to filter and reorder gallery lists.
 * Enable and disable are synchronized and replace one immutable State snapshot, which other
 * threads read through a volatile field. Each change is announced as true or false on a shared
 * flow. filterByVisiblePhotos keeps only local items whose thumbnail path or uri is in the visible
 * set, then sorts them by their position in the visible list. The cache and picked-photo fields
 * are plain vars outside State, so disableBestPhotoMode leaves them as they are and only clear or
 * resetCache empties them.
 */
package com.zalrolix.gallerylib.bestphoto.ui

import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlin.math.min

/**
 * 最佳图单独模式：开启后相册本地图仅显示命中可见最佳图集合的条目，
 * 并按可见最佳图列表的序号排序。状态切换通过 [stateChangesFlow] 发布。
 */
internal object BestPhotoOnlyModeManager {

    /**
     * The snapshot is always replaced whole, so a reader that copies state into a local once sees
     * fields that belong together.
     */
    private data class State(
        val enabled: Boolean = false,
        val bestPhotoUriSet: Set<String> = emptySet(),
        /** 仅供 contains 判定的 Set */
        val visiblePhotoUriSet: Set<String> = emptySet(),
        /**
         * 展示顺序：`filterByVisiblePhotos` 按这个列表的序号排序。
         */
        val visiblePhotoUriList: List<String> = emptyList()
    )

    /**
     * Volatile makes a snapshot written under the synchronized methods visible to readers on other
     * threads without taking the lock.
     */
    @Volatile
    private var state: State = State()

    /**
     * With replay 0, a collector that starts late gets no current value and must call isEnabled.
     * The extra buffer of 8 lets tryEmit succeed without suspending while that many values wait
     * for slow collectors.
     */
    private val stateChanges = MutableSharedFlow<Boolean>(
        replay = 0,
        extraBufferCapacity = 8
    )
    val stateChangesFlow: SharedFlow<Boolean> = stateChanges.asSharedFlow()

    /** 缓存，由 [resetCache] 清空。 */
    var cachedBestPhotoUris: Set<String> = emptySet()

    /**
     * Like cachedBestPhotoUris, this is not part of State, so disabling the mode does not empty
     * it.
     */
    var cachedVisibleList: List<String> = emptyList()

    fun resetCache() {
        cachedBestPhotoUris = emptySet()
        cachedVisibleList = emptyList()
    }

    fun isEnabled(): Boolean = state.enabled

    /** The best photos picked while best-photo-only mode shows, as a set and in pick order. */
    var selectedUris: Set<String> = emptySet()
    /**
     * The set and the ordered list are assigned separately; clear resets both, and nothing here
     * keeps them in step.
     */
    var selectedUriList: List<String> = emptyList()

    fun hasSelectedUris(): Boolean = selectedUris.isNotEmpty()

    /**
     * Unlike isBestPhotoModeActive, this ignores scoreOverrideApplied and only asks for a
     * non-empty display order.
     */
    fun hasVisibleBestPhotoMode(): Boolean = state.enabled && state.visiblePhotoUriList.isNotEmpty()

    /** Drops the picked best photos and the cache. */
    fun clear() {
        selectedUris = emptySet()
        selectedUriList = emptyList()
        resetCache()
    }

    /** Leaves best-photo-only mode when it is on but its configuration no longer applies. */
    fun checkMode() {
        // disableBestPhotoMode then emits false, so collectors hear that the mode was left.
        if (state.enabled && !BestPhotoConfigHelper.scoreOverrideApplied) disableBestPhotoMode()
    }

    /** 模式已开启且配置已生效 */
    fun isBestPhotoModeActive(): Boolean = state.enabled && BestPhotoConfigHelper.scoreOverrideApplied

    fun getBestPhotoUriSet(): Set<String> = state.bestPhotoUriSet

    fun getVisiblePhotoUriSet(): Set<String> = state.visiblePhotoUriSet

    fun getVisiblePhotoUriList(): List<String> = state.visiblePhotoUriList

    /**
     * @param visiblePhotoUriList 可见最佳图 uri 的展示顺序。
     * @param visiblePhotoUriSet 可见最佳图 uri 集合，用于过滤。
     */
    @Synchronized
    fun enableBestPhotoMode(
        bestPhotoUriSet: Set<String>,
        visiblePhotoUriSet: Set<String>,
        visiblePhotoUriList: List<String>
    ) {
        // Replaces the whole snapshot even when the mode is already on, and emits true on every
        // call, so repeated enables notify collectors each time.
        state = State(
            enabled = true,
            bestPhotoUriSet = bestPhotoUriSet,
            visiblePhotoUriSet = visiblePhotoUriSet,
            visiblePhotoUriList = visiblePhotoUriList
        )
        stateChanges.tryEmit(true)
    }

    @Synchronized
    fun disableBestPhotoMode() {
        val prev = state
        // Returns early without emitting when the state is already the default, so a repeated
        // disable sends no second false.
        if (!prev.enabled && prev.bestPhotoUriSet.isEmpty() && prev.visiblePhotoUriSet.isEmpty()) return
        state = State()
        stateChanges.tryEmit(false)
    }

    /**
     * 按「可见最佳图 uri」过滤并排序。
     *
     * 规则：
     * - 模式未开启或配置未生效时原样返回。
     * - 非本地源 / 非 LocalBean：原样保留。
     * - 本地源：当 iconThumbnailPath 或 uri 任一命中 visiblePhotoUriSet 时才保留。
     * - 按 visiblePhotoUriList 的 index 升序排序，未命中列表的排在末尾。
     */
    fun filterByVisiblePhotos(data: ArrayList<BaseGalleryBean>): List<BaseGalleryBean> {
        // Reads the snapshot once so a concurrent enable or disable cannot mix fields from two
        // states within one pass.
        val current = state
        if (!current.enabled) return data
        if (!BestPhotoConfigHelper.scoreOverrideApplied) return data
        // When best photos are limited to the local tab and another tab is showing, the list
        // passes through unfiltered.
        if (GalleryManager.limitBestPhotoToLocalTab && !GalleryPageManager.localLibraryTab) {
            return data
        }
        // An empty visible set yields an empty list, which hides non-local items too, not only
        // local ones.
        val visibleSet = current.visiblePhotoUriSet
        // 没有任何可见最佳图时不展示任何条目
        if (visibleSet.isEmpty()) return emptyList()
        // 保留命中 visibleSet 的本地项（key = iconThumbnailPath | uri），未命中的本地图剔除。
        val locallyMatched = data.filter { bean ->
            if (bean.getSourceType() != SOURCE.GALLERY_SOURCE_LOCAL) return@filter true
            if (bean !is LocalBean) return@filter true
            // A local item is kept when either key matches, so an entry stored by thumbnail path
            // or by uri string both count.
            val uriString = bean.uri?.toString()
            bean.getIconThumbnailPath() in visibleSet || (uriString != null && uriString in visibleSet)
        }

        val visibleOrder = current.visiblePhotoUriList
        // visibleOrder 为空时不改顺序
        if (visibleOrder.isEmpty()) return locallyMatched
        // distinct keeps the first occurrence, so a repeated uri keeps its earliest index:
        // ["a","b","a"] gives a=0, b=1.
        val orderIndex = visibleOrder.distinct().withIndex()
            .associate { (i, uri) -> uri to i }
        return locallyMatched.sortedWith(
            compareBy<BaseGalleryBean> { bean ->
                if (bean.getSourceType() != SOURCE.GALLERY_SOURCE_LOCAL) return@compareBy Int.MAX_VALUE
                if (bean !is LocalBean) return@compareBy Int.MAX_VALUE
                val u = bean.uri?.toString()
                val idIdx = bean.getIconThumbnailPath()?.let { orderIndex[it] } ?: Int.MAX_VALUE
                val uIdx = u?.let { orderIndex[it] } ?: Int.MAX_VALUE
                // The smaller index wins: a thumbnail path at index 3 and a uri at index 1 sort
                // the item at position 1.
                min(idIdx, uIdx)
            }
        )
    }

    /** 将已选条目中命中 bestPhotoUriSet 的本地图标记为最佳图 */
    fun markBestPhotosInSelection() {
        // Marking checks bestPhotoUriSet, not the visible set, and only the thumbnail path, not
        // the uri; it sets the flag to true and never clears it.
        val bestSet = state.bestPhotoUriSet
        fun markIfBest(bean: BaseGalleryBean) {
            if (bean.getSourceType() == SOURCE.GALLERY_SOURCE_LOCAL && bean.getIconThumbnailPath() in bestSet) {
                bean.isBestPhoto = true
            }
        }

        GallerySelectedManager.getSelectedGallerys().forEach { markIfBest(it) }
        for (selected in GallerySelectedManager.getSelectedGallerys()) markIfBest(selected)
    }
}
