/*
 * Base for paging photo grids whose rows are gallery beans, optionally headed by one GroupDivision
 * at index 0. handleNewData either rebuilds the adapter list with that header or appends a page
 * and recomputes the header from the whole list. Both grid layout managers give header and
 * PhotosCount rows the full row width. A subclass that implements
 * GalleryUrlManager.UrlExpiredListener is registered with GalleryUrlManager only between onStart
 * and onStop.
 */
package com.zalrolix.gallerylib.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.fpie.R
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.gallerylib.adapter.photo.PhotosCount
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.config.SpanSizeConfig
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryUrlManager

abstract class BasePhotoFragment<NXT, RES : Any> :
    BaseGalleryContentPagingFragment<BaseGalleryBean, NXT, RES>() {

    val selectAllEnabled = true

    /**
     * Every bean reports the fragment's previewName, and isBeanInGroup accepts each bean for any
     * group.
     */
    final override fun getBeanPreviewName(bean: BaseGalleryBean?) = previewName
    final override fun isBeanInGroup(group: GroupDivision, bean: BaseGalleryBean) = true

    final override val extraKey: String? get() = previewName

    /**
     * Runs after super.init. Clicks on the select-all view go to a SwitchingCallback built from
     * this fragment. The pinch-zoom tutorial is shown only when isSelectAllEnabled returns true,
     * which by default reads the selectAllEnabled field.
     */
    final override fun init() {
        super.init()
        adapter2.addChildClickViewIds(R.id.tv_select_all)
        adapter2.setOnItemChildClickListener(SwitchingCallback(this, 5))
        if (isSelectAllEnabled()) {
            showPinZoomTutorial(true)
        }
    }

    /** The pages' form: the reset flag first, the loaded items (gallery beans among them) after. */
    fun handleNewData(reset: Boolean, newData: List<Any>) =
        handleNewData(newData.filterIsInstance<BaseGalleryBean>().toMutableList(), reset)

    /**
     * On reset, the adapter list is replaced by an optional header plus newData, and every
     * select-all item is refreshed. Otherwise newData is appended and a header at index 0 is
     * rebuilt from the whole list, so it covers all pages loaded so far.
     */
    fun handleNewData(newData: MutableList<BaseGalleryBean>, reset: Boolean, skipHeader: Boolean = false) {
        if (reset) {
            val allSource = mutableListOf<BaseGalleryBean>()
            var haveSplitGroup = previewName.isNotEmpty() || GalleryManager.showGroupDivision

            // The header needs non-empty data, skipHeader false, and either a non-empty
            // previewName or GalleryManager.showGroupDivision. It is built with newData.size, so
            // three beans give 3. Empty data on reset leaves the adapter empty.
            if (newData.isNotEmpty() && !skipHeader && haveSplitGroup) {
                allSource.add(GroupDivision(newData.size, source, previewName))
            }

            if (newData.isNotEmpty()) {
                allSource.addAll(newData)
            }
            adapter2.setList(allSource)
            updateAllSelectAllItems()
        } else {
            adapter2.addData(newData)
            // Only a GroupDivision at index 0 counts as the header; a list without one is just
            // appended to.
            val firstItem = adapter2.data.firstOrNull()
            if (firstItem is GroupDivision) {
                val groupViewData = updateSelectAllItemData(adapter2.data, firstItem

                )
                adapter2.setData(0, groupViewData)
            }
        }
    }

    /**
     * Built lazily on first use, so that access must happen while attached, since requireContext
     * throws otherwise.
     */
    override val portraitLayoutManager: RecyclerView.LayoutManager by lazy { buildPortraitLayoutManager() }

    private fun buildPortraitLayoutManager(): RecyclerView.LayoutManager {
        val manager = GridLayoutManager(requireContext(), SpanSizeConfig.getSpanSize(false))
        // Header and PhotosCount rows take manager.spanCount cells and other rows one; with 4
        // spans, a header fills the row and photos sit four across. A position outside
        // adapter2.data throws in the first lookup and gets one cell.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var isGroupDivision = false
                try {
                    if (adapter2.data[position] is GroupDivision) {
                        isGroupDivision = true
                    }
                } catch (e: Exception) {
                    return 1
                }


                try {
                    if (isGroupDivision || adapter2.data[position] is PhotosCount) {
                        return manager.spanCount
                    }
                } catch (e: Exception) {
                }


                return 1
            }
        }
        return manager
    }

    /**
     * Same lazy construction and span rules as the portrait manager, with the landscape span
     * count.
     */
    override val landscapeLayoutManager: GridLayoutManager by lazy { buildLandscapeLayoutManager() }

    private fun buildLandscapeLayoutManager(): GridLayoutManager {
        val manager = GridLayoutManager(requireContext(), SpanSizeConfig.getSpanSize(true))
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                var isGroupDivision = false
                try {
                    if (adapter2.data[position] is GroupDivision) {
                        isGroupDivision = true
                    }
                } catch (e: Exception) {
                    return 1
                }

                try {
                    if (isGroupDivision || adapter2.data[position] is PhotosCount) {
                        return manager.spanCount
                    }
                } catch (e: Exception) {
                }

                return 1
            }
        }
        return manager
    }

    /**
     * Throws IllegalArgumentException when the arguments or the param_page_id key are missing.
     */
    open fun getPageId(): String {
        return arguments?.getString("param_page_id") ?: throw IllegalArgumentException("pageId is Null")
    }

    open fun isSelectAllEnabled() = selectAllEnabled

    override fun onStart() {
        super.onStart()

        // The runtime type check means only implementing subclasses register; onStop removes them
        // with the same check.
        if (this is GalleryUrlManager.UrlExpiredListener) {
            GalleryUrlManager.addListener(this)
        }
    }

    override fun onStop() {
        super.onStop()

        if (this is GalleryUrlManager.UrlExpiredListener) {
            GalleryUrlManager.removeListener(this)
        }
    }


    override val page: Page
        get() = Page.PAGE_SECONDARY

    /**
     * Header rows are ignored; every other item goes to the base click handling.
     */
    override fun onPhotoClick(item: BaseGalleryBean, position: Int) {
        if(item is GroupDivision) return
        super.onPhotoClick(item, position)
    }
}
