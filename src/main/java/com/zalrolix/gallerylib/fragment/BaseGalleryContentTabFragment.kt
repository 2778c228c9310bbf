/*
 * Base fragment for a gallery tab screen: a tab strip (rvGalleryTab) sits above a ViewPager2 that
 * shows one child fragment per tab. init disables swiping, attaches the pager adapter, places the
 * tab strip, routes tab clicks to selectTab and starts TabLoadBlock on the view lifecycle scope.
 * The page change callback keeps currentPage up to date, and dispatchPageScrolled uses it to pass
 * scroll offsets to the visible child page. Each use of binding goes through a null check, so
 * calls after onDestroyView do nothing.
 */
package com.zalrolix.gallerylib.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zalrolix.fpie.R
import common.GalleryLayoutConfig
import common.PageTracker
import common.ScrollOffsetBus
import contenttab.GalleryContentPagerAdapter
import contenttab.TabLoadBlock
import databinding.GalleryContentTabBinding
import gallery.GalleryItem
import gallery.GalleryTabAdapter
import kotlinx.coroutines.launch
import resource.PageType
import resource.SourceType
import scroll.PageScrollable

abstract class BaseGalleryContentTabFragment<T: GalleryItem>(
    contentLayoutId: Int = R.layout.g_fragment_gallery_content_tab
) : BaseFragment(contentLayoutId),
    PageScrollable,
    ScrollOffsetBus.Listener
{
    companion object {
        const val DEFAULT_PAGE = 0
    }

    private var binding: GalleryContentTabBinding? = null

    // Updated only by pageChangeListener; dispatchPageScrolled uses it to find the visible child
    // fragment.
    private var currentPage = DEFAULT_PAGE

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            currentPage = position
        }
    }

    abstract suspend fun loadTabs(): List<T>

    abstract fun getDefaultTab(): T

    abstract fun createFragment(category: T): Fragment

    abstract fun getTabAdapter(): GalleryTabAdapter<T>

    abstract fun getSourceType(): SourceType
    abstract fun getPageType(): PageType

    final override fun dispatchPageScrolled(offset: Int) {
        // FragmentStateAdapter tags each child fragment "f" followed by its item id, so this
        // lookup finds the current page only while item ids equal positions.
        val currentFragment = binding?.viewPager?.adapter
            ?.takeIf { it is FragmentStateAdapter }
            ?.let { _ ->
                childFragmentManager.findFragmentByTag("f$currentPage").takeIf {
                    it is PageScrollable
                }
            }
        (currentFragment as? PageScrollable)?.apply {
            dispatchPageScrolled(offset)
        }
    }

    final override fun init() {
        binding?.run {
            viewPager.isUserInputEnabled = false // disable left-right scroll
            // The pager does not restore its own page on recreation, so the shown page comes from
            // selectTab calls.
            viewPager.isSaveEnabled = false
            viewPager.registerOnPageChangeCallback(pageChangeListener)
            val pagerAdapter = GalleryContentPagerAdapter(this@BaseGalleryContentTabFragment)
            viewPager.adapter = pagerAdapter
        }

        binding?.run {
            val layoutParams = rvGalleryTab.layoutParams as FrameLayout.LayoutParams
            // When the fixed-margin flag is off, only PAGE_SECONDARY pages get a zero margin; any
            // other page type is pushed down by the source bar height.
            layoutParams.topMargin = if (GalleryLayoutConfig.useFixedTopMargin) {
                resources.getDimensionPixelSize(R.dimen.g_gallery_source_bar_height)
            } else if (getPageType() != PageType.PAGE_SECONDARY) {
                resources.getDimensionPixelSize(R.dimen.g_gallery_source_bar_height)
            } else {
                0
            }
            rvGalleryTab.layoutParams = layoutParams
            getTabAdapter().setTagKey(R.id.tv_tag)
            // A null category falls back to the default tab. Ids are compared instead of objects,
            // so clicking the selected tab again does nothing.
            getTabAdapter().onTabClickListener = { _, category, _ ->
                val currentTab = getTabAdapter().selectedTab
                // Only switch when a different tab was clicked
                if (category?.getGalleryId() != currentTab?.getGalleryId()) {
                    selectTab(category ?: getDefaultTab(), true)
                }
            }
            rvGalleryTab.adapter = getTabAdapter()

            //load tab list
            viewLifecycleOwner.lifecycleScope.launch(block = TabLoadBlock(this@BaseGalleryContentTabFragment, this@run))
        }
    }

    // The tab is found with indexOf, which uses equals. A tab that is not in the adapter list
    // changes nothing.
    open fun selectTab(tab: T, smoothScroll: Boolean) {
        binding?.also {
            getTabAdapter().items.indexOf(tab).also { tabIndex ->
                if (tabIndex >= 0) {
                    getTabAdapter().apply {
                        selectedTab = tab
                        // Redraws every tab so that the old highlight is cleared and the new one
                        // is drawn.
                        notifyDataSetChanged()
                    }
                    it.viewPager.setCurrentItem(tabIndex, false)
                }
            }
        }
    }

    final override fun onDestroyView() {
        // The callback is removed while binding still holds the pager, because binding is the only
        // reference to it.
        binding?.viewPager?.unregisterOnPageChangeCallback(pageChangeListener)
        binding = null
        super.onDestroyView()
    }

    final override fun onResume() {
        super.onResume()
        // Reports this page's source and type on every resume.
        PageTracker.pageTypeChanged(getSourceType(), getPageType(), null)
    }

    final override fun onScrollOffsetChanged(offset: Int) {
        // The bottom line appears only after more than 10 units of scroll.
        binding?.blurView?.showBottomLine = offset > 10
    }

    final override fun onStart() {
        super.onStart()
        // The fragment gets offsets from the bus only between onStart and onStop.
        ScrollOffsetBus.register(this)
    }

    final override fun onStop() {
        super.onStop()
        ScrollOffsetBus.unregister(this)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is created before super.onViewCreated runs.
        this.binding = GalleryContentTabBinding.bind(requireView())
        super.onViewCreated(view, savedInstanceState)
    }
}
