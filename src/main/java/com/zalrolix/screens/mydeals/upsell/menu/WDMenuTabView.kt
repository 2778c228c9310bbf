/*
 * Draws a bottom menu: a row of tab headers above a content area, with an optional pre-header bar
 * and sentiment layout that the owner assigns. setMenuTabViewAdapter() stores the adapter and
 * copies its heights and items through applyAdapter(); rebuildTabs() then creates one header per
 * tab and adds each item's content view before selecting tab 0. The selectedIndex setter colors
 * the headers, shows the selected content view, hides the rest and notifies onTabChangeListener.
 * Sizes come from menuBarRect, a strip anchored to the bottom of this view, which layoutChildren()
 * and updateLayoutParams() apply to the children and to this view.
 */
package com.zalrolix.screens.mydeals.upsell.menu

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.utils.dp2Px
import com.zalrolix.views.setSize

open class WDMenuTabView(context: Context, attrs: AttributeSet?) : WDMenuViewBase(context, attrs) {

    /**
     * Filled by applyAdapter() with the adapter's non-null items only.
     */
    var tabViewDefs: MutableList<WDMenuTabViewItem> = mutableListOf()

    /**
     * Pixel height of the header row, from the adapter's dp value; updateMenuBar(false) sets it to
     * 0.
     */
    @JvmField var headerHeight = 0

    /**
     * Stays 0 unless applyAdapter() finds a visible preHeader with children, and is not set back
     * to 0 afterwards.
     */
    @JvmField var preHeaderHeight = 0 //two bars header, the up bar's height
    @JvmField var contentHeight = 0

    var numberOfTabs = 0

    /**
     * Guards the setter's rebuild, since rebuildTabs() assigns selectedIndex again and would
     * otherwise recurse.
     */
    private var rebuilding = false

    var selectedIndex = DEFAULT_SELECTED_INDEX
        set(index) {
            field = index
            var curSelectedView: View? = null
            val tabCount: Int = headerButtons.size
            // Rebuilds when an adapter is set but no headers exist, or when header and item counts
            // differ. tabCount was read before this, so the range check below still uses the old
            // header count.
            if (!rebuilding && ((null != adapter && tabCount < 1) || (tabCount != tabViewDefs.size))) {
                adapter?.let {
                    rebuilding = true
                    try {
                        applyAdapter(it)
                        rebuildTabs()
                    } finally {
                        rebuilding = false
                    }
                }
            }
            // An out-of-range index, such as -1, is still stored, relaid out and reported to the
            // listener, but changes no colors or visibility.
            if (index in 0 until tabCount) {
                curSelectedView = tabViewDefs.getOrNull(index)?.view
                // Reads tabViewDefs by header position. A header without a matching def has no view.
                headerButtons.forEachIndexed { viewIndex, header ->
                    val selectedView = tabViewDefs.getOrNull(viewIndex)?.view
                    val deSelectedColor = ContextCompat.getColor(context, R.color.clr_bottom_tab_menu_header_color)
                    val selectedColor = ContextCompat.getColor(context, R.color.clrBottomTabMenuSelectedColor)
                    if (viewIndex == index) {
                        header.setBackgroundColor(selectedColor)
                        selectedView?.let {
                            // Visibility changes only when the selected index has a content view;
                            // otherwise every content view keeps its visibility and only header
                            // colors change.
                            curSelectedView?.let {
                                selectedView.visibility =  View.VISIBLE
                            }
                        }

                    } else {
                        header.setBackgroundColor(deSelectedColor)
                        selectedView?.let {
                            curSelectedView?.let {
                                selectedView.visibility =  View.GONE
                            }
                        }

                    }
                }
            }
            requestLayout()
            invalidate()
            // The listener is told even when the index did not change, for example on every
            // rebuildTabs().
            onTabChangeListener?.onTabSelected(index)
        }


    var vwHeader: FrameLayout? = null
    var vwContent: FrameLayout? = null

    var preHeader: FrameLayout? = null
    var sentimentContentLayout: FrameLayout? = null

    var headerButtons: MutableList<View> = ArrayList()

    /**
     * Example: with this view 1920 px tall, headerHeight 150, contentHeight 600 and no pre-header,
     * top is 1920 - 750 = 1170, so the strip spans y 1170 to 1920.
     */
    open val menuBarRect: Rect
        get() {
            val rect = Rect()
            val height: Int = headerHeight + contentHeight + preHeaderHeight

            rect.left = 0
            rect.bottom = getHeight()
            rect.right = getWidth()
            rect.top = rect.bottom - height

            return rect
        }

    fun rebuildTabs() {
        vwHeader?.removeAllViews()
        vwContent?.removeAllViews()

        headerButtons = ArrayList()

        // Headers follow numberOfTabs, not the item count; each tag holds its position, which
        // layoutChildren() uses for the left margin.
        for (index in 0..<numberOfTabs) {
            val headerBtn = FrameLayout(context)
            headerBtn.tag = index
            headerBtn.setOnClickListener(ClickDispatchListener(this, TAG_HEADER))
            vwHeader?.addView(headerBtn)
            headerButtons.add(headerBtn)
            // Items are looked up by header position, so after a dropped null item a header shows
            // the next item's image or name.
            var tabItem = tabViewDefs.getOrNull(index)

            // An image takes priority over a tab name; a header with neither stays empty.
            val image = tabItem?.imageView
            if (null != image) {
                // centered image
                val lp = headerBtn.getLayoutParams() as? FrameLayout.LayoutParams
                lp?.gravity = Gravity.CENTER
                headerBtn.setLayoutParams(lp)
                val imageLp = image.layoutParams
                // Keeps the image's own width and height when it already has layout params,
                // otherwise wraps content.
                val flp: FrameLayout.LayoutParams = if (null != imageLp) {
                    FrameLayout.LayoutParams(imageLp.width, imageLp.height)
                } else {
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
                flp.gravity = Gravity.CENTER

                headerBtn.addView(image, flp)

            } else if (null != tabItem && tabItem.getTabName().isNotEmpty()){
                // label text
                val label = TextView(context)
                label.text = tabItem.getTabName()
                label.setTextColor(Color.WHITE)
                label.gravity = Gravity.CENTER
                headerBtn.addView(label)
            }
        }


        // All content views go into the same content frame; the selectedIndex setter decides which
        // one is visible.
        val size = tabViewDefs.size
        for (i in 0 until size) {
            val contentView = tabViewDefs[i].view
            if (null != contentView) {
                vwContent?.addView(contentView)

            }
        }

        // Assigning here runs the setter, which colors the headers and fires onTabSelected(0).
        selectedIndex = DEFAULT_SELECTED_INDEX
    }


    // OnTabChangeListener
    var onTabChangeListener: OnTabChangeListener? = null

    interface OnTabChangeListener {
        /**
         * Called on tab changed.
         *
         * @param newIndex new index
         */
        fun onTabSelected(newIndex: Int)
    }


    // adapter

    interface WDMenuTabViewAdapter {
        val tabHeightDp: Int
        val contentHeightDp: Int
        val tabCount: Int
        fun getTabItem(index: Int): WDMenuTabViewItem?
    }

    private var adapter: WDMenuTabViewAdapter? = null

    fun applyAdapter(adapter: WDMenuTabViewAdapter?) {
        // A null adapter leaves every value unchanged.
        if (adapter == null) {
            return
        }
        headerHeight = adapter.tabHeightDp.dp2Px()
        preHeader?.let {
            // The pre-header reuses the tab height, and only when it is visible and has children;
            // otherwise preHeaderHeight keeps its previous value.
            if (it.getChildCount() > 0 && it.getVisibility() == View.VISIBLE) {
                preHeaderHeight = headerHeight
            }
        }
        contentHeight = adapter.contentHeightDp.dp2Px()
        numberOfTabs = adapter.tabCount
        var list: MutableList<WDMenuTabViewItem> = ArrayList()
        // Null items are dropped, so the list can be shorter than numberOfTabs and each later item
        // moves down one position per gap.
        for (i in 0 until numberOfTabs) {
            adapter.getTabItem(i)?.let {
                list.add(it)
            }
        }

        tabViewDefs = list
    }

    /**
     * With updateHeight false the header collapses to 0 px; true restores the adapter height.
     * menuBarRect is read before headerHeight changes, but only its width is used. Does nothing
     * until an adapter is set.
     */
    fun updateMenuBar( updateHeight: Boolean ) {
        val adapter = this.adapter ?: return
        val rect = menuBarRect
        val headerHeight: Int = adapter.tabHeightDp.dp2Px()
        this.headerHeight = if (updateHeight) headerHeight else 0

        vwHeader?.let {
            it.setSize(rect.width(), this.headerHeight)
        }
        // Runs after the header change so this view's own params get a height that reflects the
        // new headerHeight.
        updateLayoutParams()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Children are resized only when the bounds changed, so a pass with the same bounds skips
        // this.
        if (changed) {
            layoutChildren()
        }
    }

    fun layoutChildren() {
        val rect: Rect = menuBarRect
        val width: Int = rect.width()

        this.setSize(rect.width(), rect.height())

        vwHeader?.let {
            it.setSize(width, headerHeight)
        }

        vwContent?.let {
            it.setSize(width, contentHeight)
        }

        // The pre-header is sized to headerHeight even when preHeaderHeight is 0.
        preHeader?.let {
            it.setSize(width, headerHeight)
        }

        sentimentContentLayout?.let {
            it.setSize(width, contentHeight)
        }



        // A zero numberOfTabs is treated as one. Integer division: 1000 px across 3 tabs gives 333 px
        // each, leaving 1 px unused.
        val firstWidth: Int = (width / maxOf(numberOfTabs, 1))
        val firstHeight: Int = headerHeight
        for (i in headerButtons.indices) {
            try {
                val v = headerButtons[i]

                // The cast fails when a header has no FrameLayout params, for example when
                // vwHeader was null at rebuild; the error is logged and that header keeps its
                // params.
                val flp = v.getLayoutParams() as FrameLayout.LayoutParams
                flp.gravity = Gravity.START or Gravity.TOP
                flp.width = firstWidth
                flp.height = firstHeight
                // Places header i at i times the width, so the third of three headers across 1000
                // px starts at 666 px.
                flp.leftMargin = (v.tag as Int) * firstWidth
                v.layoutParams = flp
            } catch (e: Throwable) {
                LoggerUtil.logException(e)
            }
        }


        val contentWidth = width
        val contentHeight = this.contentHeight

        // Every content view gets the full width and content height at the same origin;
        // visibility, not position, tells them apart.
        for (i in tabViewDefs.indices) {
            try {
                val contentView = tabViewDefs[i].view
                if (null != contentView) {
                    val lp = contentView.layoutParams as FrameLayout.LayoutParams
                    lp.gravity = Gravity.START or Gravity.TOP
                    lp.width = contentWidth
                    lp.height = contentHeight

                    contentView.layoutParams = lp
                }
            } catch (e: Throwable) {
                LoggerUtil.logException(e)
            }
        }
    }

    fun updateLayoutParams() {
        val rect: Rect = menuBarRect
        // Reuses existing FrameLayout params or makes new ones; params of another type are
        // replaced.
        var lp = this.getLayoutParams() as? FrameLayout.LayoutParams

        if (null == lp) {
            lp = FrameLayout.LayoutParams(rect.width(), rect.height())
        }
        lp!!.width = rect.width()
        lp.height = rect.height()

        this.setLayoutParams(lp)
    }

    /**
     * The adapter is stored before rebuildTabs() because the selectedIndex setter reads it when
     * counts differ. A null adapter is still stored, and the tabs are rebuilt from the previous
     * items.
     */
    fun setMenuTabViewAdapter(adapter: WDMenuTabViewAdapter?) {
        this.adapter = adapter
        applyAdapter(adapter)
        this.rebuildTabs()
    }


    companion object {
        /**
         * Passed to ClickDispatchListener with each header.
         */
        private const val TAG_HEADER = 10
        const val DEFAULT_SELECTED_INDEX: Int = 0

    }
}
