/*
 * Builds one of two layouts at construction and keeps the pick in shared fields that every item
 * adapter reads. In portrait, PagerAdapter owns a category list and an item list per tab and binds
 * them into the pager's pages. In landscape, the menu's own adapters are filled with each tab's
 * first category and swapped into one row. The companion's select functions record a pick: pick
 * stores it, saves its category, tells the listener and calls refresh. refreshTab then pushes the
 * selection into every adapter of a tab and scrolls to it.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.ClickDispatcher
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.menu.WDMenuViewBase
import com.zalrolix.calendar.databinding.CalBackgroundCategoryItemViewBinding
import com.zalrolix.calendar.databinding.CalBackgroundMenuPageViewBinding
import com.zalrolix.calendar.databinding.CalBackgroundMenuViewBinding
import com.zalrolix.calendar.databinding.CalBackgroundMenuViewLandBinding
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundCategory
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme
import com.zalrolix.calendar.workflow.pages.MenuBar.ICALBackgroundMenuView

/**
 * Background menu with a color, a pattern and a theme tab. In portrait the tabs are pages of a
 * ViewPager2, each with its category list, its items and (theme tab) the picked theme's page
 * backgrounds; in landscape one row of items and one row of the picked theme's backgrounds.
 * A pick is reported to the listener; on a regular page a theme first shows its backgrounds.
 */
class CALBackgroundMenuView(
    context: Context,
    @JvmField val isSquare: Boolean,
    @JvmField val filterBackCover: Boolean,
    @JvmField var page: CALPage?
) : WDMenuViewBase(context, null), ICALBackgroundMenuView {

    /**
     * The declaration order fixes the ordinals Pattern 0, Theme 1, Color 2. These ordinals are
     * what refresh, refreshTab's scroll and the portrait tab buttons pass on. Reordering the enum
     * changes those values, while the pager order comes separately from PagerAdapter.PAGES.
     */
    enum class Tab { Pattern, Theme, Color }

    @JvmField var backgroundColorMenuListener: ICALBackgroundMenuView.BackgroundColorMenuListener? = null
    /**
     * Starts as initialBackground and is changed only by pick. isChanged compares it with the
     * starting value.
     */
    @JvmField var selectedBackground: CALBackgroundBase? = null
    @JvmField var selectedCategory: CALBackgroundCategory? = null
    @JvmField var colorCategory: CALBackgroundCategory? = null
    @JvmField var patternCategory: CALBackgroundCategory? = null
    @JvmField var themeCategory: CALBackgroundCategory? = null
    /**
     * Set by selectTab. refresh passes its ordinal on, so it must name the tab that is on screen.
     */
    @JvmField var currentTab = Tab.Color
    /**
     * Assigned once in init: the page's background, else the current book's. With neither it is
     * null, so any pick counts as a change.
     */
    private val initialBackground: CALBackgroundBase?
    private val isLandscape = DeviceUtil.isScreenLandscape(context)
    /**
     * After init exactly one of binding and landBinding is non-null, and pagerAdapter exists only
     * with binding. Later code reaches them with ?. so that both layouts share the same methods.
     */
    private var binding: CalBackgroundMenuViewBinding? = null
    private var landBinding: CalBackgroundMenuViewLandBinding? = null
    private var pagerAdapter: PagerAdapter? = null
    /**
     * These are declared above the init block, and Kotlin initializes properties in textual order.
     * That lets init assign their click handlers and items.
     */
    private val colorAdapter: ColorAdapter = RecyclerColorAdapter()
    private val patternAdapter: PatternAdapter = RecyclerPatternAdapter()
    private val themeAdapter: ThemeAdapter = RecyclerThemeAdapter()
    private val themePatternAdapter: PatternAdapter = ThemeRecyclerAdapter()

    /** The theme picked on a regular page; its page backgrounds are offered next. */
    var selectedTheme: CALBackgroundTheme? = null
        set(value) {
            field = value
            // Only CALBackgroundBase entries of the theme's page loop are kept. A null theme
            // yields an empty list, which clears the theme-backgrounds row in both layouts.
            val loop = value?.pageLoop?.filterIsInstance<CALBackgroundBase>().orEmpty()
            themePatternAdapter.setItems(loop)
            pagerAdapter?.themePatternAdapter?.setItems(loop)
            refresh()
        }

    init {
        val book = CALPhotoBookManager.getInstance().currentBook
        // A page with no background of its own falls back to the book's.
        initialBackground = page?.background ?: book?.background
        selectedBackground = initialBackground
        val inflater = LayoutInflater.from(context)
        if (isLandscape) {
            val land = CalBackgroundMenuViewLandBinding.inflate(inflater, this, true)
            landBinding = land
            land.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            land.themeRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Landscape has no category list. Each tab shows only its first category's items,
            // taken from categories below.
            colorAdapter.onItemClick = BackgroundSelectionHandler(this, 0)
            patternAdapter.onItemClick = BackgroundSelectionHandler(this, 1)
            themeAdapter.onItemClick = BackgroundSelectionHandler(this, 2)
            themePatternAdapter.onItemClick = BackgroundSelectionHandler(this, 3)
            colorCategory = categories(Tab.Color).firstOrNull()
            patternCategory = categories(Tab.Pattern).firstOrNull()
            themeCategory = categories(Tab.Theme).firstOrNull()
            colorAdapter.setItems(colorCategory?.itemsByType.orEmpty())
            patternAdapter.setItems(patternCategory?.itemsByType.orEmpty())
            themeAdapter.setItems(themeCategory?.itemsByType.orEmpty())
            // The theme-backgrounds row keeps this one adapter in every tab, while selectTab swaps
            // the main row's adapter per tab.
            land.themeRecyclerView.adapter = themePatternAdapter
        } else {
            val portrait = CalBackgroundMenuViewBinding.inflate(inflater, this, true)
            binding = portrait
            // PagerAdapter's init fills colorCategory, patternCategory and themeCategory. This
            // must happen before selectColorTab below, which reads colorCategory.
            val pager = PagerAdapter(this)
            pagerAdapter = pager
            portrait.viewPager.adapter = pager
            // The numbers 2, 0 and 1 are the Tab ordinals of Color, Pattern and Theme.
            portrait.btnColors.setOnClickListener(TabSwitchClickListener(this, 2))
            portrait.btnPatterns.setOnClickListener(TabSwitchClickListener(this, 0))
            portrait.btnThemes.setOnClickListener(TabSwitchClickListener(this, 1))
        }
        // The menu always opens on the Color tab without animation. This also sets
        // selectedCategory and posts the first refresh.
        selectColorTab(false)
    }

    /** The tab's categories: the configured ones of its type, else the one holding all items. */
    fun categories(tab: Tab): List<CALBackgroundCategory> {
        val type = when (tab) {
            Tab.Color -> CALBackgroundBase.Type.COLOR
            Tab.Pattern -> CALBackgroundBase.Type.PATTERN
            Tab.Theme -> CALBackgroundBase.Type.THEME
        }
        // The category list may be null. It is filtered to the tab's type, so a config holding
        // only color categories leaves Pattern and Theme on their all-items fallback. The returned
        // list is never empty.
        val configured = CALDeveloperPreferences.getCategoryList(filterBackCover)?.filter { it.type == type }
        if (!configured.isNullOrEmpty()) return configured
        return listOf(when (tab) {
            Tab.Color -> CALBackgroundCategory.allColorsCategory(context, isSquare)
            Tab.Pattern -> CALBackgroundCategory.allPatternsCategory(context, isSquare)
            Tab.Theme -> CALBackgroundCategory.allThemesCategory(context, isSquare)
        })
    }

    fun getPagerViewHolder(tab: Tab): PagerAdapter.PagerViewHolder? {
        // Returns null in landscape, when the pager's first child is not a RecyclerView, or when
        // the page has no laid-out holder.
        val recycler = binding?.viewPager?.getChildAt(0) as? RecyclerView ?: return null
        // The adapter position is the tab's index in PAGES (Color 0, Pattern 1, Theme 2), not its
        // enum ordinal.
        return recycler.findViewHolderForAdapterPosition(PagerAdapter.PAGES.indexOf(tab)) as? PagerAdapter.PagerViewHolder
    }

    fun selectColorTab(smooth: Boolean) = selectTab(Tab.Color, smooth)

    fun selectPatternTab(smooth: Boolean) = selectTab(Tab.Pattern, smooth)

    fun selectThemeTab(smooth: Boolean) = selectTab(Tab.Theme, smooth)

    /**
     * The stored first-category field of the tab becomes selectedCategory, so a later pick saves
     * that category's key.
     */
    private fun selectTab(tab: Tab, smooth: Boolean) {
        currentTab = tab
        selectedCategory = when (tab) {
            Tab.Color -> colorCategory
            Tab.Pattern -> patternCategory
            Tab.Theme -> themeCategory
        }
        binding?.let {
            it.btnColors.isSelected = tab == Tab.Color
            it.btnPatterns.isSelected = tab == Tab.Pattern
            it.btnThemes.isSelected = tab == Tab.Theme
            // Pager positions follow PAGES, so Pattern goes to position 1 even though its ordinal
            // is 0.
            it.viewPager.setCurrentItem(PagerAdapter.PAGES.indexOf(tab), smooth)
        }
        landBinding?.recyclerView?.adapter = when (tab) {
            Tab.Color -> colorAdapter
            Tab.Pattern -> patternAdapter
            Tab.Theme -> themeAdapter
        }
        refresh()
    }

    /** Keeps the category of the pick on the page, or on the book when no page is edited. */
    fun saveCurrentCategory() {
        // Does nothing when the current tab has no category.
        val name = selectedCategory?.key ?: return
        val current = page
        if (current != null) {
            // On a page the category is stored and the background is flagged as set by hand.
            // Without a page it goes to the current book, if there is one.
            current.backgroundCategoryName = name
            current.isBgManuallySet = true
        } else {
            CALPhotoBookManager.getInstance().currentBook?.bgCategoryName = name
        }
    }

    override fun getMenuView(): WDMenuViewBase = this

    override fun setOnColorSelectedListener(listener: ICALBackgroundMenuView.BackgroundColorMenuListener?) {
        backgroundColorMenuListener = listener
    }

    override fun refresh() {
        // The work is posted rather than run now, so it happens after the current call finishes
        // and sees every field it set.
        post(MenuRefreshRunnable(this, currentTab.ordinal))
    }

    /**
     * Compares with equals, so picking the starting background again counts as unchanged.
     */
    override fun isChanged(): Boolean = selectedBackground != initialBackground

    /**
     * Returns 150 dp in landscape and 220 dp in portrait, converted to pixels.
     */
    override fun getMenuTotalHeightInPixels(): Int = DeviceUtil.dipToPixels(context, if (isLandscape) 150f else 220f)

    private fun refreshTab(tab: Tab) {
        val pager = pagerAdapter
        // listOfNotNull drops the pager's adapters in landscape. The theme tab covers both the
        // theme list and the theme-backgrounds row.
        val adapters: List<ItemAdapter> = when (tab) {
            Tab.Color -> listOfNotNull(colorAdapter, pager?.colorAdapter)
            Tab.Pattern -> listOfNotNull(patternAdapter, pager?.patternAdapter)
            Tab.Theme -> listOfNotNull(themeAdapter, themePatternAdapter, pager?.themeAdapter, pager?.themePatternAdapter)
        }
        var position = -1
        for (adapter in adapters) {
            // Theme lists highlight the theme chosen on a regular page; when none is chosen they
            // fall back to selectedBackground like the other lists.
            adapter.selected = selectedTheme?.takeIf { adapter is ThemeAdapter } ?: selectedBackground
            adapter.notifyDataSetChanged()
            // The scroll target is the index from the first adapter whose list holds its
            // selection. If the theme list holds the theme at index 2, then 2 is used, even if a
            // later row has the background at 5.
            if (position < 0) position = adapter.items.indexOf(adapter.selected)
        }
        // When no adapter contains the selection, nothing is scrolled.
        if (position >= 0) post(TabScrollRunnable(this, position, tab.ordinal))
    }

    companion object {
        @JvmStatic
        fun createInstance(context: Context, isSquare: Boolean, filterBackCover: Boolean, page: CALPage?): CALBackgroundMenuView =
            CALBackgroundMenuView(context, isSquare, filterBackCover, page)

        /**
         * The order matters: the category is saved and the listener called only after
         * selectedBackground is set. The refresh then redraws the rings with the new pick.
         */
        private fun pick(view: CALBackgroundMenuView, background: CALBackgroundBase) {
            view.selectedBackground = background
            view.saveCurrentCategory()
            view.backgroundColorMenuListener?.onColorSelected(background)
            view.refresh()
        }

        @JvmStatic fun selectColor(view: CALBackgroundMenuView, background: CALBackgroundBase) = pick(view, background)

        @JvmStatic fun selectPattern(view: CALBackgroundMenuView, background: CALBackgroundBase) = pick(view, background)

        @JvmStatic fun selectThemePattern(view: CALBackgroundMenuView, background: CALBackgroundBase) = pick(view, background)

        /** On a regular page a theme offers its backgrounds; on a cover it is the background. */
        @JvmStatic
        fun selectTheme(view: CALBackgroundMenuView, background: CALBackgroundBase) {
            // Only a regular page stops at the theme: selectedBackground stays as it was and the
            // theme's backgrounds are shown. A cover, or no page at all (pageType is then null),
            // takes the theme itself as the pick. A non-theme here clears selectedTheme through
            // the cast.
            if (view.page?.pageType === CALPage.PageType.Page) view.selectedTheme = background as? CALBackgroundTheme
            else pick(view, background)
        }

        @JvmStatic fun refreshPatternTab(view: CALBackgroundMenuView) = view.refreshTab(Tab.Pattern)

        @JvmStatic fun refreshThemeTab(view: CALBackgroundMenuView) = view.refreshTab(Tab.Theme)

        @JvmStatic fun refreshColorTab(view: CALBackgroundMenuView) = view.refreshTab(Tab.Color)
    }

    /** The tabs' pages in the order of the tab buttons. */
    class PagerAdapter(private val menuView: CALBackgroundMenuView) : RecyclerView.Adapter<PagerAdapter.PagerViewHolder>() {
        var buttonSize = 60.0f
        val colorCategoryAdapter = CategoryAdapter()
        val patternCategoryAdapter = CategoryAdapter()
        val themeCategoryAdapter = CategoryAdapter()
        val colorAdapter: ColorAdapter = PagerColorAdapter(this)
        val patternAdapter: PatternAdapter = PagerPatternAdapter(this)
        val themeAdapter: ThemeAdapter = PagerThemeAdapter(this)
        val themePatternAdapter: PatternAdapter = PagerThemePatternAdapter(this)

        /**
         * Runs inside the menu's portrait init. Each tab's first category is highlighted and its
         * items loaded. The theme-backgrounds adapter stays empty until selectedTheme is set.
         */
        init {
            colorCategoryAdapter.onCategoryClick = CategorySelectHandler(menuView, this, 0)
            patternCategoryAdapter.onCategoryClick = CategorySelectHandler(menuView, this, 1)
            themeCategoryAdapter.onCategoryClick = CategorySelectHandler(menuView, this, 2)
            colorAdapter.onItemClick = BackgroundSelectionHandler(menuView, 4)
            patternAdapter.onItemClick = BackgroundSelectionHandler(menuView, 5)
            themePatternAdapter.onItemClick = BackgroundSelectionHandler(menuView, 6)
            themeAdapter.onItemClick = BackgroundSelectionHandler(menuView, 7)
            for (tab in PAGES) {
                val categories = menuView.categories(tab)
                val first = categories.firstOrNull()
                when (tab) {
                    Tab.Color -> { colorCategoryAdapter.setItems(categories); menuView.colorCategory = first }
                    Tab.Pattern -> { patternCategoryAdapter.setItems(categories); menuView.patternCategory = first }
                    Tab.Theme -> { themeCategoryAdapter.setItems(categories); menuView.themeCategory = first }
                }
                if (first != null) categoryAdapter(tab).setSelectedCategory(first)
                itemAdapter(tab).setItems(first?.itemsByType.orEmpty())
            }
        }

        private fun categoryAdapter(tab: Tab) = when (tab) {
            Tab.Color -> colorCategoryAdapter
            Tab.Pattern -> patternCategoryAdapter
            Tab.Theme -> themeCategoryAdapter
        }

        private fun itemAdapter(tab: Tab): ItemAdapter = when (tab) {
            Tab.Color -> colorAdapter
            Tab.Pattern -> patternAdapter
            Tab.Theme -> themeAdapter
        }

        /**
         * The pager always has three pages, one per entry of PAGES.
         */
        override fun getItemCount() = PAGES.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
            val binding = CalBackgroundMenuPageViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // ViewPager2 requires each page to fill the pager, so the root is forced to
            // MATCH_PARENT both ways.
            binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            for (recycler in listOf(binding.categoryRecyclerview, binding.materialRecyclerview, binding.themeRecyclerview)) {
                recycler.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            }
            return PagerViewHolder(binding)
        }

        /**
         * The same adapter instances are reattached whenever a page is bound, so items and
         * selection survive page recycling.
         */
        override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
            val tab = PAGES[position]
            holder.binding.categoryRecyclerview.adapter = categoryAdapter(tab)
            holder.binding.materialRecyclerview.adapter = itemAdapter(tab)
            // Only the Theme page has a backgrounds row. Other pages set null so a recycled holder
            // does not keep the theme adapter.
            holder.binding.themeRecyclerview.adapter = if (tab == Tab.Theme) themePatternAdapter else null
        }

        class PagerViewHolder(@JvmField val binding: CalBackgroundMenuPageViewBinding) : RecyclerView.ViewHolder(binding.root)

        companion object {
            /**
             * The pager's page order, used as the position for setCurrentItem and view-holder
             * lookup.
             */
            @JvmField val PAGES = listOf(Tab.Color, Tab.Pattern, Tab.Theme)
        }
    }

    class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        var onCategoryClick: ((CALBackgroundCategory) -> Unit)? = null
        private val categories = ArrayList<CALBackgroundCategory>()
        private var selected: CALBackgroundCategory? = null

        /**
         * The incoming list is copied into this adapter's own list, so later changes to the
         * caller's list are not seen.
         */
        fun setItems(items: List<CALBackgroundCategory>) {
            categories.clear()
            categories.addAll(items)
            notifyDataSetChanged()
        }

        fun setSelectedCategory(category: CALBackgroundCategory?) {
            selected = category
            notifyDataSetChanged()
        }

        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(CalBackgroundCategoryItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val category = categories[position]
            holder.binding.tvCategory.text = category.title
            // Highlighting uses equals against the category last passed to setSelectedCategory.
            holder.binding.tvCategory.isSelected = category == selected
            holder.itemView.setOnClickListener(ClickDispatcher(15, ActionDispatcher(this, 0), category))
        }

        class Holder(@JvmField val binding: CalBackgroundCategoryItemViewBinding) : RecyclerView.ViewHolder(binding.root)
    }

    /** Items of one kind as round buttons of [buttonSize] dp; the selected one is ringed. */
    abstract class ItemAdapter(private val caseIndex: Int) : RecyclerView.Adapter<ItemAdapter.Holder>() {
        abstract val isPaged: Boolean
        abstract val buttonSize: Float
        var onItemClick: ((CALBackgroundBase) -> Unit)? = null
        val items = ArrayList<CALBackgroundBase>()
        var selected: CALBackgroundBase? = null

        fun setItems(list: List<CALBackgroundBase>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        /**
         * Each cell is a square frame of buttonSize dp. The button itself is added at bind time.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val frame = FrameLayout(parent.context)
            val size = DeviceUtil.dipToPixels(parent.context, buttonSize)
            frame.layoutParams = RecyclerView.LayoutParams(size, size)
            return Holder(frame)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val background = items[position]
            val context = holder.itemView.context
            // Items are expected to be colors, patterns or themes: any other type goes to the
            // theme branch and fails the cast.
            val button = when (background) {
                is CALBackgroundColor -> CALCircleBgColorButton(context, background)
                is CALBackgroundPattern -> CALCirclePatternButton(context, background)
                else -> CALCircleThemeButton(context, background as CALBackgroundTheme)
            }
            // The ring follows equals against selected, which refreshTab sets before notifying.
            button.setSelected(background == selected)
            val dispatcher = ActionDispatcher(this, caseIndex)
            button.clickListener = CALCircleButton.WDCircleButtonClickListener { dispatcher.invoke(it.getWDBackground()) }
            val frame = holder.itemView as FrameLayout
            // A recycled frame still holds the previous item's button, so it is cleared before the
            // new one is added.
            frame.removeAllViews()
            frame.addView(button, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }

        class Holder(view: FrameLayout) : RecyclerView.ViewHolder(view)
    }

    abstract class ColorAdapter : ItemAdapter(1)

    /**
     * The same base serves both the pattern list and the theme-backgrounds row
     * (themePatternAdapter), which is why the menu keeps two PatternAdapter fields.
     */
    abstract class PatternAdapter : ItemAdapter(2) {
        /** A theme's page backgrounds rather than the pattern list. */
        abstract val isThemed: Boolean
    }

    abstract class ThemeAdapter : ItemAdapter(3)
}
