/*
 * Builds and drives a tabbed caption editing menu. The companion factory inflates the shared
 * layout and picks tab and content heights from the device orientation. It always adds a text tab,
 * then optional font, color, retro and emoji tabs according to CaptionMenuConfig. Setters push the
 * caption's current font, size, color and alignment into whichever sub-views were built, finding
 * them by position or by type in menuTabViewItems. Tab selections pass from the base class through
 * this view, which is its own OnTabChangeListener, to the OnMenuListener, while a pre-header hosts
 * sentiment tabs and a list whose picks reach an ICaptionUpdated.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdLayoutSentimentListBinding
import com.zalrolix.mydeaslib.databinding.MdLayoutSentimentMenuBinding
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabViewItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import com.zalrolix.utils.dp2Px
import com.zalrolix.views.ColorPaletteView
import kotlin.jvm.JvmStatic
import java.util.Locale

class WDCaptionMenuTabView(context: Context, attrs: AttributeSet?) :
    WDMenuTabView(context, attrs),
    WDMenuTabView.OnTabChangeListener {

    /**
     * Holds the latest orientation. createInstance seeds it from the resources and
     * onConfigurationChanged refreshes it, so onSizeChanged can choose portrait or landscape
     * heights; while null, onSizeChanged treats the device as landscape.
     */
    private var configuration: Configuration? = null
    /**
     * Selects the color tab's content: 0 builds a WDTextColorMenuSubView of swatches, 1 builds a
     * ColorPaletteView, and any other value builds no color view.
     */
    var colorViewType = 0
        private set
    /**
     * Content height in dp, converted by menuContentHeightInPixels. Zero means no tab content
     * views are built at all, and createInstance replaces any non-zero value with a fixed 220
     * (portrait) or 145 (landscape).
     */
    private var menuContentHeight: Int = 0
    /**
     * Tab header height in dp, 38 in portrait and 28 in landscape; while it is 0 the header height
     * falls back to 38.
     */
    private var headerHeight2 = 0
    /**
     * Set only when createInstance builds the swatch color menu, and null otherwise, so
     * setColorMenuColor skips it.
     */
    private var textColorMenu: WDTextColorMenuSubView? = null
    /**
     * Set only when createInstance builds the palette color menu (colorViewType 1).
     */
    private var colorPalette: ColorPaletteView? = null
    internal var retroMenu: WDRetroMenuSubView? = null
    /**
     * Must be assigned before any setter reads it, because reading it earlier throws.
     * createInstance first stores an empty list, then the built tabs in the order text, font,
     * color, retro, emoji, skipping any tab that is not shown.
     */
    lateinit var menuTabViewItems: List<WDMenuTabViewItem>
    private var menuListener: OnMenuListener? = null
    var captionChangeListener: OnCaptionChangeListener? = null
    fun setOnMenuListener(onMenuListener: OnMenuListener?) {
        menuListener = onMenuListener
    }

    override fun onTabSelected(position: Int) {
        menuListener?.onTabSelected(position)
    }

    /**
     * Listener for caption changes made from the menu.
     */
    interface OnCaptionChangeListener {
        fun onTextChanged(text: String)
        fun onFontChanged(oldFont: WDFont, newFont: WDFont)

        /**
         * Has an empty default body, so implementers that ignore emoji picks need not override it.
         */
        fun onEmojiSelected(item: MenuEmojiItem) {

        }
    }

    /***
     * Menu Listener for MenuTabView
     * used to notify parent the event
     */
    interface OnMenuListener {
        fun onTabSelected(pos: Int)
    }

    fun setRetroApplyAllChecked(checked: Boolean) {
        retroMenu?.setRetroApplyAllChecked(checked)
    }

    fun setRetroMenuToggle(listener: RetroMenuListener) {
        retroMenu?.setRetroMenuListener(listener)
    }

    /**
     * menuContentHeight is in dp, so for example 220 dp becomes 220 times the screen density in
     * pixels.
     */
    val menuContentHeightInPixels: Int
        get() = menuContentHeight.dp2Px()
    val menuHeaderHeightInPixels: Int
        get() = (if (headerHeight2 != 0) headerHeight2 else 38).dp2Px()
    /**
     * Counts as zero when the pre-header is missing, empty or GONE; otherwise it is assumed to be
     * as tall as one tab header.
     */
    val menuPreHeaderInPixels: Int
        get() = preHeader.let { if (it == null || it.childCount == 0 || it.visibility == View.GONE) 0 else menuHeaderHeightInPixels }

    /**
     * Adds the pre-header height, twice the header height and the content height. In portrait with
     * content this is the pre-header plus 2 × 38 dp plus 220 dp, all converted to pixels.
     */
    override fun getMenuTotalHeightInPixels(): Int =
        menuPreHeaderInPixels + menuHeaderHeightInPixels * 2 + menuContentHeightInPixels

    /**
     * Method for font menu to know which font to highlight
     */
    fun setFontMenuFont(currentFont: WDFont?) {
        // The as? cast yields null when the item at that index is not a font menu, for example
        // when the font tab is hidden and index 1 holds another tab. In that case nothing is set.
        try {
            // Index 1 is where createInstance places the font tab, right after the text tab, when
            // config.isShowFont is true.
            val fontMenu = menuTabViewItems.getOrNull(1)?.view as? WDTextFontMenuSubView
            fontMenu?.setCurrentFont(currentFont)
        } catch (e: Throwable) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Method to give font picker menu the font list to use
     */
    fun setFontMenuFontList(fonts: List<WDFont>?) {
        // Null or empty font lists leave the font menu's current fonts unchanged.
        if (fonts.isNullOrEmpty()) {
            return
        }
        try {
            val fontMenu = menuTabViewItems.getOrNull(1)?.view as? WDTextFontMenuSubView
            fontMenu?.setFonts(fonts.toTypedArray())
        } catch (e: Throwable) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Method for the size menu to know which font size to be highlighted
     */
    fun setSizeMenuSize(currentSize: MDBaseCaption.Size?) {
        // Unlike the font setters, this search matches by type, so it finds the size menu at any
        // position, and the loop stops at the first match.
        var sizeMenu: WDTextSizeMenuSubView?
        for (menuTabViewItem in menuTabViewItems) {
            if (menuTabViewItem.view is WDTextSizeMenuSubView) {
                sizeMenu = menuTabViewItem.view as? WDTextSizeMenuSubView
                sizeMenu?.setCurrentSize(currentSize)
                break
            }
        }
    }

    /**
     * Method for the color menu to know which color to be highlighted
     */
    fun setColorMenuColor(color: Int) {
        // The swatch menu receives the color unchanged, while the palette below gets pure white
        // and pure black swapped for fixed hex colors. The mapping matches resetUsedColor.
        textColorMenu?.setSelected(color)
        var usedColor = color
        usedColor = when (usedColor) {
            Color.WHITE -> ColorUtil.colorWithHexString("#EAEAEA")
            Color.BLACK -> ColorUtil.colorWithHexString("#221E1E")
            else -> {
                color
            }
        }
        colorPalette?.setColor(usedColor)
    }

    /**
     * Method for the align menu to know which align to be highlighted
     */
    fun setAlignMenuText(currentAlign: MDBaseCaption.Align?) {
        var alignMenu: WDTextAlignMenuSubView?
        try {
            // Matches by type and stops at the first align menu; if none is present, nothing
            // happens.
            for (menuTabViewItem in menuTabViewItems) {
                if (menuTabViewItem.view is WDTextAlignMenuSubView) {
                    alignMenu = menuTabViewItem.view as? WDTextAlignMenuSubView
                    alignMenu?.setCurrentAlign(currentAlign)
                    break
                }
            }
        } catch (e: Throwable) {
            LoggerUtil.logException("exception:", e)
        }
    }

    private fun hasColorContent(colors: IntArray?, colorViewType: Int): Boolean {
        // && binds tighter than ||, so this reads (more than one color) or (palette type). For
        // example, a single color with type 0 gives false, and null colors with type 1 give true.
        return colors != null && colors.size > 1 || colorViewType == 1
    }

    /**
     * Only records the new configuration; the heights are recomputed on the next onSizeChanged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        configuration = newConfig
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val isPortrait =
            configuration != null && configuration!!.orientation == Configuration.ORIENTATION_PORTRAIT
        // headerHeight is in pixels here, unlike the dp value kept in headerHeight2.
        headerHeight = DeviceUtil.dp2px((if (isPortrait) 38 else 28).toFloat())
        // A content height of zero stays zero, so a header-only menu never gains content on
        // rotation. For colorViewType 1 the palette's own minimum height wins, for 0 the fixed 220
        // or 145 dp applies, and any other type keeps its current value.
        if (contentHeight != 0) {
            contentHeight =
                if (colorViewType == 1) ColorPaletteView.getMinHeight(context, ColorPaletteView.DEFAULT_GAP) else if (colorViewType == 0) DeviceUtil.dp2px((if (isPortrait) 220 else 145).toFloat()) else contentHeight
        }
        // Lays the children out again with the updated header and content heights.
        layoutChildren()
    }

    fun createTabItem(context: Context, iconResId: Int, builder: ((Context) -> View)?): WDMenuTabViewItem {
        val tabItem = WDMenuTabViewItem()
        tabItem.imageView = context.createIcon(iconResId)
        // The builder runs only when there is content height to show it in. Without a builder or
        // content height, the tab has an icon but no view, as with the text tab.
        tabItem.view = if (menuContentHeight != 0 && builder != null) builder(context) else null
        return tabItem
    }

    companion object {
        fun Context.createIcon(integer: Int?): ImageView {
            return ImageView(this).also {
                it.scaleType = ImageView.ScaleType.CENTER_INSIDE
                // A null resource id leaves the ImageView without an image.
                integer?.let { resId ->
                    it.setImageResource(resId)
                }
            }
        }

        @JvmStatic
        fun createInstance(
            context: Context,
            colors: IntArray?,
            contentHeight: Int,
            captionChangeListener: OnCaptionChangeListener?,
            colorViewType: Int,
            config: CaptionMenuConfig
        ): WDCaptionMenuTabView {
            // The steps below run in order: the base lists are set up first, then the layout is
            // inflated into the view, and only after that can findViewById locate the header,
            // content, pre-header and sentiment frames.
            val view = WDCaptionMenuTabView(context, null);
            view.tabViewDefs = mutableListOf()
            view.headerButtons = mutableListOf()
            LayoutInflater.from(context).inflate(R.layout.md_menu_tab_view, view, true)
            view.vwHeader = view.findViewById<FrameLayout>(R.id.header_layout)
            view.vwContent = view.findViewById<FrameLayout>(R.id.content_layout)
            view.preHeader = view.findViewById<FrameLayout>(R.id.pre_header_layout);
            view.sentimentContentLayout = view.findViewById<FrameLayout>(R.id.sentiment_content_layout);
            view.menuTabViewItems = mutableListOf<WDMenuTabViewItem>()
            view.captionChangeListener = captionChangeListener
            view.colorViewType = colorViewType;
            view.menuContentHeight = contentHeight;
            view.configuration = context.resources.configuration;
            // Orientation decides the dp heights: 38 and 220 in portrait, 28 and 145 otherwise. A
            // contentHeight argument of 0 is kept as 0, which turns off every content view.
            if (view.configuration != null && view.configuration!!.orientation == Configuration.ORIENTATION_PORTRAIT) {
                view.headerHeight2 = 38
                if (contentHeight != 0) {
                    view.menuContentHeight = 220;
                }
            } else {
                view.headerHeight2 = 28
                if (contentHeight != 0) {
                    view.menuContentHeight = 145;
                }
            }
            // Captured after the orientation override, so the color tab builds its view only when
            // content height is non-zero.
            val updatedMenuContentHeight: Int = view.menuContentHeight

            val tabs = mutableListOf<WDMenuTabViewItem>()

            tabs.add(
                view.createTabItem(
                    context,
                    R.drawable.menu_icon_text,
                    null
                )
            )
            if (config.isShowFont) {
                tabs.add(
                    view.createTabItem(
                        context,
                        R.drawable.menu_icon_fontname,
                        CaptionSubViewFactory(view, 0)
                    )
                  )
            }
            // The color tab is added even if no view gets built for it, so its icon still appears
            // when content height is 0 or colorViewType is neither 0 nor 1.
            if (config.isShowColor && view.hasColorContent(colors, colorViewType)) {
                val item = WDMenuTabViewItem()
                var colorView: ViewGroup? = null
                if (updatedMenuContentHeight != 0) {
                    if (colorViewType == 0) {
                        val colorMenu = WDTextColorMenuSubView(context).apply {
                            colorButtons = null
                            this.colors = colors

                            layoutInflater.inflate(R.layout.md_menu_text_color, this, true);
                            val layoutColorMenuContainer =
                                findViewById<LinearLayout>(R.id.layout_container)
                            // colors!! holds here because, with colorViewType 0, hasColorContent
                            // returned true only for a non-null array of more than one color. Up
                            // to 8 colors sit in a plain row; more go inside a horizontal scroller
                            // with 10 dp padding.
                            if (colors!!.size <= 8) {
                                rowContainer = LinearLayout(context).apply {
                                    // The child is added before its layoutParams are touched
                                    // because a view created in code has no layout params until
                                    // addView gives it default ones.
                                    layoutColorMenuContainer.addView(this)
                                    layoutParams.apply {
                                        width =
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                        height =
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                    }
                                }
                            } else {
                                HorizontalScrollView(context).apply {
                                    layoutColorMenuContainer.addView(this)
                                    isHorizontalScrollBarEnabled = false
                                    overScrollMode =
                                        HorizontalScrollView.OVER_SCROLL_NEVER
                                    layoutParams.apply {
                                        width =
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                        height =
                                            ViewGroup.LayoutParams.MATCH_PARENT
                                    }
                                    // The scroller's only child is the LinearLayout that becomes
                                    // rowContainer, so the swatches built from it can scroll
                                    // sideways.
                                    addView(LinearLayout(context).also {
                                        rowContainer = it
                                    })
                                }

                                val margin: Int =
                                    DeviceUtil.dipToPixels(context, 10f).toInt()
                                layoutColorMenuContainer.setPadding(
                                    margin,
                                    margin,
                                    margin,
                                    margin
                                )
                            }
                            // Both branches have assigned rowContainer by this point; it gets a
                            // vertical orientation and a weight sum of 3.
                            rowContainer.orientation = LinearLayout.VERTICAL
                            rowContainer.weightSum = 3f

                            colorButtons = ArrayList()
                            lastConfiguration = context.resources.configuration

                            onCaptionChangeListener = captionChangeListener
                            // Kept so setColorMenuColor can mark the selected swatch later.
                            view.textColorMenu = this

                        }
                        colorView = colorMenu;
                    } else if (colorViewType == 1) {
                        val colorMenu = ColorPaletteView(
                            context,
                            ColorPaletteView.ViewParam()
                                .apply {
                                    rowSpacingOverride =
                                        ColorPaletteView.DEFAULT_GAP;
                                })
                            .apply {
                                // Palette clicks reach the caption through CaptionPickerListener,
                                // which receives this menu view.
                                this.setOnColorPaletteClickListener(CaptionPickerListener(view))
                                view.colorPalette = this;
                            }
                        colorView = colorMenu;
                    }
                }
                item.view = colorView
                item.imageView = context.createIcon(R.drawable.menu_icon_paint_bucket)
                tabs.add(
                    item
                )
            }

            if (config.isShowRetro) {
                tabs.add(
                    view.createTabItem(
                        context,
                        R.drawable.menu_icon_retro_toggle,
                        CaptionSubViewFactory(view, 1)
                    )
                )
            }
            if (config.isShowEmoji) {
                tabs.add(
                    view.createTabItem(
                        context,
                        R.drawable.menu_icon_emoji,
                        CaptionSubViewFactory(view, 2)
                    )
                )
            }
            // Replaces the empty list assigned above; the adapter's getTabItem reads from this
            // list.
            view.menuTabViewItems = tabs.toMutableList()

            view.setMenuTabViewAdapter(object : WDMenuTabView.WDMenuTabViewAdapter {
                override val tabHeightDp: Int = view.headerHeight2

                // Uses the contentHeight argument as passed, not the orientation value. Palette
                // menus with content take the palette's own minimum height instead.
                override val contentHeightDp: Int = if (contentHeight != 0 && colorViewType == 1) {
                    // the color palette defines its own minimum height
                    ColorPaletteView.getMinHeight(context, ColorPaletteView.DEFAULT_GAP)
                } else contentHeight

                // Starts from 6 and subtracts one for each false flag in the list, two of which
                // are always false, then adds 1 when retro is shown. All tabs shown gives 1 − 2 +
                // 6 = 5 (text, font, color, retro, emoji); none shown gives 0 − 5 + 6 = 1, the
                // text tab alone.
                override val tabCount: Int =
                    (if (config.isShowRetro) 1 else 0) - listOf(
                        config.isShowFont,
                        false,
                        config.isShowColor && view.hasColorContent(colors, colorViewType),
                        false,
                        config.isShowEmoji
                    ).count { !it } + 6

                override fun getTabItem(index: Int): WDMenuTabViewItem? {
                    // Out-of-range indexes return null instead of throwing.
                    return view.menuTabViewItems.getOrNull(index)
                }

            })
            // With this view as its own listener, tab changes from the base class reach
            // onTabSelected and from there the OnMenuListener.
            view.onTabChangeListener = view;
            return view
        }

        @JvmStatic
        fun resetUsedColor(color: Int): Int {
            var newColor = color
            newColor = when (newColor) {
                Color.WHITE -> ColorUtil.colorWithHexString("#EAEAEA")
                Color.BLACK -> ColorUtil.colorWithHexString("#221E1E")
                else -> {
                    color
                }
            }
            return newColor
        }
    }

    fun setupSentiment(
        sheetTextItemUpdater: ICaptionUpdated
    ) {
        // The pre-header is made visible before the tabs are added, so menuPreHeaderInPixels
        // counts it once it has a child.
        preHeader?.visibility = View.VISIBLE
        // add the sentiment tabs to the pre-header
        if (preHeader != null) {
            MdLayoutSentimentMenuBinding.inflate(LayoutInflater.from(context))
                .apply {
                    val tv_text = this.tvText
                    // Lowercases the label and then uppercases only its first character, so
                    // "SENTIMENT TEXT" becomes "Sentiment text".
                    tv_text.text = tv_text.text.toString().lowercase(Locale.getDefault())
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

                    // Each MenuTabClickListener shares the header, content and sentiment frames,
                    // the updater and the menu listener, and is told its own index: 0 for the text
                    // label and 1 for altView.
                    tv_text.setOnClickListener(
                        MenuTabClickListener(
                            this,
                            vwHeader,
                            vwContent,
                            sentimentContentLayout,
                            sheetTextItemUpdater,
                            menuListener,
                            0
                        )
                    )
                    altView.setOnClickListener(
                        MenuTabClickListener(
                            this,
                            vwHeader,
                            vwContent,
                            sentimentContentLayout,
                            sheetTextItemUpdater,
                            menuListener,
                            1
                        )
                    )
                    // Clicks the first sentiment tab straight away, so it starts selected before
                    // the binding's root is added to the pre-header.
                    tvText.performClick()

                    preHeader?.addView(this.root);
                }
        }


        if (sentimentContentLayout != null) {
            val council = MDSentimentListView(context)
                .apply {
                    val binding =
                        MdLayoutSentimentListBinding.inflate(LayoutInflater.from(context), this, true)
                    this.binding = binding
                    // The adapter is wired to the RecyclerView and to SentimentItemSelectListener,
                    // so a row tap updates the list's selection and reaches selectListener.
                    adapter = SheetTextAdapter(context)
                    val manager = LinearLayoutManager(context)
                    binding.recyclerView.adapter = adapter
                    binding.recyclerView.layoutManager = manager
                    adapter.listener = SentimentItemSelectListener(this)
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Fills the list with the caption items the updater currently supplies;
                    // setSentimentList can replace them later.
                    setData(sheetTextItemUpdater.getCaptionItems())
                    val selectListener = MDSentimentListView.SelectListener()
                    // The position is ignored; only the tapped item is passed on to
                    // onSheetTextItemUpdated.
                    selectListener.callback = {
                        _: Int, item: SheetTextItem -> sheetTextItemUpdater.onSheetTextItemUpdated(item)
                    }
                    this.selectListener = selectListener
                    // setSentimentList finds this list by this tag, so the two strings must match.
                    tag = "sentiment_layout_list"
                }

            sentimentContentLayout?.addView(council);
        }
    }

    fun selectDefaultSentiment() {
        // A hidden pre-header means there are no sentiments, so no tab is clicked. When the
        // pre-header is null, the safe calls below do nothing.
        if (preHeader != null && preHeader?.visibility == View.GONE) {
            return
        }
        preHeader?.findViewById<View>(R.id.tv_text)?.performClick()
    }

    fun setSentimentList(list: List<SheetTextItem>) {
        // An empty list hides the pre-header, which then counts as zero height in
        // menuPreHeaderInPixels.
        this.preHeader?.visibility = if(list.isEmpty()) View.GONE else View.VISIBLE;

        this.sentimentContentLayout?.findViewWithTag<MDSentimentListView>("sentiment_layout_list")
            ?.setData(list)
        val preHeader = this.preHeader
        // Only a visible pre-header that holds tabs gets the header height; otherwise
        // preHeaderHeight keeps its previous value.
        if (preHeader != null && preHeader.childCount > 0 && preHeader.visibility == View.VISIBLE) {
            this.preHeaderHeight = this.headerHeight
        }
        // Applies the new sizes and lays the children out again so the change shows at once.
        this.updateLayoutParams()
        this.layoutChildren()
    }
}

/**
 * A tapped sentiment becomes the only selected row of the list, is remembered as the list's
 * selectPosition and is handed to the list's selectListener.
 */
class SentimentItemSelectListener(val listView: MDSentimentListView) : SheetTextAdapter.OnItemSelectChangeListener {
    override fun onItemSelected(position: Int, item: SheetTextItem?) {
        listView.adapter.items?.forEachIndexed { index, it -> it.selected = index == position }
        // Every row is rebound so the previously selected row loses its mark.
        listView.adapter.notifyDataSetChanged()
        listView.selectPosition = position
        // selectPosition is updated even for a null item, but the callback runs only when an item
        // is present.
        if (item != null) {
            listView.selectListener?.callback?.invoke(position, item)
        }
    }
}
