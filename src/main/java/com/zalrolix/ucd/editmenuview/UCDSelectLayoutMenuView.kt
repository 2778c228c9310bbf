/*
 * Shows a menu of selectable backgrounds and layout templates in an outer vertical RecyclerView.
 * WrapperAdapter reads the groups stored in uiState.dataList under selectedGroupKey and turns each
 * group into a title row and a horizontal list row. The group's type picks the inner adapter:
 * types 1 and 2 get a RecommendBgAdapter of BackgroundOption entries, and type 3 gets a
 * SelectLayoutAdapter of UCDTemplateLayoutOptions. A click in an inner list moves the selected
 * flag, stores the choice in selectedBackground or selectedLayoutOptions and refreshes that list.
 * Each rebind marks the items equal to the stored choice again, so the selection survives
 * recycling.
 */
package com.zalrolix.ucd.editmenuview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.mydeaslib.databinding.UcdSelectLayoutMenuBinding
import com.zalrolix.ucd.uistate.UCDSelectLayoutGroup
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem.BackgroundOption
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem.UCDTemplateLayoutOptions
import com.zalrolix.ucd.uistate.UCDSelectLayoutUIState
import com.zalrolix.ucd.view.ColorItem
import com.zalrolix.views.ItemClickSupport
import kotlin.math.roundToInt

class UCDSelectLayoutMenuView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) :
    FrameLayout(context, attributeSet, defStyle) {

    /**
     * Key into uiState.dataList for every row lookup in WrapperAdapter. As a val set to 1, the
     * menu shows only that one entry's groups, and the !! at each use never fails.
     */
    val selectedGroupKey: Int? = 1
    /**
     * Copy of the last clicked layout option. When a type-3 row is bound, the entries equal to it
     * are marked selected.
     */
    @JvmField var selectedLayoutOptions: UCDTemplateLayoutOptions? = null
    /**
     * Last chosen background, set by a click in a type-1 or type-2 list or by onColorItemSelected.
     * When those rows are bound, the entries equal to it are marked selected.
     */
    @JvmField var selectedBackground: BackgroundOption? = null
    /**
     * Replaced each time a type-1 group's list row is bound, so it holds the latest such row's
     * BackgroundOption entries.
     */
    var colorItems: List<UCDSelectLayoutItem>? = null
    /**
     * Entries of the latest bound type-2 group, plus one appended empty BackgroundOption used as
     * the custom color entry.
     */
    var backgroundItems: List<UCDSelectLayoutItem>? = null
    /**
     * Adapters created by the latest bind of a type-1 row and a type-2 row. onColorItemSelected
     * refreshes colorAdapter.
     */
    var colorAdapter: RecommendBgAdapter? = null
    var backgroundAdapter: RecommendBgAdapter? = null

    /**
     * Source of all groups. While it is null, WrapperAdapter reports zero rows.
     */
    private var uiState: UCDSelectLayoutUIState? = null
    /**
     * Called with the new selectedBackground after every stored background choice.
     */
    private var onNonFrontColorClick: ((BackgroundOption?) -> Unit)? = null
    /**
     * Kept true between the start and end callbacks of StartTransitionListener.
     */
    internal var inTransition: Boolean = false

    init {
        // Inflates the menu layout and attaches it to this FrameLayout, so the binding's views are
        // children of this view.
        val binding = UcdSelectLayoutMenuBinding.inflate(LayoutInflater.from(context), this, true)

        val rvList = binding.rvWrapper

        // The two buttons get the same listener class with this view, 0 for done and 1 for cancel.
        binding.btnDone.setOnClickListener(SelectLayoutClickListener(this, 0))
        binding.btnCancel.setOnClickListener(SelectLayoutClickListener(this, 1))

        RecyclerView(context, null)

        // The title and list rows stack top to bottom.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val recyclerView = rvList
        val wrapperAdapter = WrapperAdapter()
        val adapter = wrapperAdapter

        // Stable ids come from getItemId, which returns the row position.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
    }

    fun onColorItemSelected(view: UCDSelectLayoutMenuView?, item: ColorItem?, holder: WrapperListItemViewHolder?) {
        // Acts on the view passed in, not on this. It builds a new selected BackgroundOption with
        // no icon and the item's color, then passes it to the callback. The view, item and holder
        // must be non-null, or the !! throws.
        view!!.selectedBackground = BackgroundOption(null, item!!.color, true)
        view.onNonFrontColorClick?.invoke(view.selectedBackground)
        // Refreshes both colorAdapter and the holder's own inner list, because these may be
        // different adapters after rows were rebound.
        view.colorAdapter?.notifyDataSetChanged()
        val listView = holder!!.listView
        val adapter = listView.adapter
        adapter?.notifyDataSetChanged()
    }

    inner class RecommendBgViewHolder(itemView: View) :
        ViewHolder(itemView) {
        /**
         * Both lookups are nullable, because this one holder wraps both inner layouts and the
         * binder reaches each view through safe calls.
         */
        val imageView: ImageView?
        val composeView: ComposeView?

        init {
            this.imageView = itemView.findViewById<ImageView>(R.id.iv_bg)
            this.composeView = itemView.findViewById<ComposeView>(R.id.compose_view)
        }
    }


    /**
     * Each entry is cast to BackgroundOption when read, so a list holding any other item type
     * throws during binding. A null list shows no items.
     */
    inner class RecommendBgAdapter(val items: List<UCDSelectLayoutItem>?) :
        Adapter<RecommendBgViewHolder>() {


        override fun getItemCount(): Int {
            var tmp = 0
            if (this.items != null) return this.items.size
            return tmp
        }

        // 1 = custom color entry (no icon and no color), 0 = recommended background
        override fun getItemViewType(i: Int): Int {
            // An entry is type 1 only when both its icon and its color are null or empty, as with
            // BackgroundOption(null, null, false) appended to type-2 groups. An entry with a color
            // but no icon stays type 0.
            val iconOption = items?.get(i) as BackgroundOption?
            if (iconOption?.icon.isNullOrEmpty()) {
                val colorOption = items?.get(i) as BackgroundOption?
                if (colorOption?.color.isNullOrEmpty()) {
                    return 1
                }
            }
            return 0
        }

        override fun onBindViewHolder(
            holder: RecommendBgViewHolder, i: Int
        ) {
            val ivBg = holder.imageView
            val itemView = holder.itemView

            val option = items?.get(i) as BackgroundOption?
            var selected = false
            if (option != null && option.selected) {
                selected = true
            }
            // Mirrors the entry's selected flag onto the row, so the layout's selected state shows
            // the current choice.
            itemView.isSelected = selected
            if (getItemViewType(i) == 0) {
                val baseOption = items?.get(i) as BackgroundOption?
                val icon = baseOption?.icon
                // Without an icon the entry is a plain swatch. The bitmap is cleared so a recycled
                // holder shows no earlier image, and the hex color string fills the background.
                if (icon.isNullOrEmpty()) {
                    ivBg?.setImageBitmap(null as Bitmap?)
                    if (ivBg != null) {
                        val colorOption = items?.get(i) as BackgroundOption?
                        ivBg.setBackgroundColor(ColorUtil.colorWithHexString(colorOption?.color))
                        return
                    }
                    return
                }
                // Loads the icon asynchronously. The listener puts the finished bitmap into the
                // holder's imageView.
                FPImageLoader.getInstance().displayImageWithResource(icon, -1, ivBg,
                    object : FPSimpleImageLoadingListener() {
                        override fun onLoadingComplete(
                            imageUri: String?,
                            view: View?,
                            bitmap: Bitmap?
                        ) {
                            val ivBg = holder.imageView
                            ivBg?.setImageBitmap(bitmap)
                        }
                    }
                )


                return
            }
            val composeView = holder.composeView

            // Custom entries get an empty composable as their content.
            composeView?.setContent { }

            return
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, i: Int
        ): RecommendBgViewHolder {
            // View type 1 from getItemViewType gets the custom color layout. Every other type gets
            // the recommended item layout.
            if (i == 1) {
                val rootView = LayoutInflater.from(parent.context).inflate(
                    R.layout.ucd_custom_color_item_view, parent, false
                )
                val customColorHolder = RecommendBgViewHolder(rootView)


                return customColorHolder
            }
            val inflatedView = LayoutInflater.from(parent.context).inflate(
                R.layout.ucd_select_layout_recommend_item_view, parent, false
            )
            val viewHolder = RecommendBgViewHolder(inflatedView)


            return viewHolder
        }

    }

    inner class SelectLayoutViewHolder(itemView: View) :
        ViewHolder(itemView) {
        val optionView: UCDSelectLayoutOptionsView
        val nameView: TextView

        init {
            this.optionView = itemView.findViewById<UCDSelectLayoutOptionsView>(R.id.option)
            this.nameView = itemView.findViewById<TextView>(R.id.tv_name)
        }
    }


    /**
     * Shows layout templates, each drawn at a width derived from the screen and a height that
     * keeps the template's aspect ratio.
     */
    inner class SelectLayoutAdapter(val items: ArrayList<UCDTemplateLayoutOptions>?) :
        Adapter<SelectLayoutViewHolder>() {


        override fun getItemCount(): Int {
            var tmp = 0
            if (this.items != null) return this.items.size
            return tmp
        }

        override fun onBindViewHolder(
            holder: SelectLayoutViewHolder, i: Int
        ) {
            val screenWidth = DeviceUtil.getScreenWidth(holder.optionView.context)
            // Width left after four 20dip gaps. If dipToPixels(20f) is 60 on a 1080px screen, this
            // is 1080 - 240 = 840.
            val contentWidth = screenWidth - (DeviceUtil.dipToPixels(20f) * 4)
            // Fits 3.2 options across the content width, so part of a fourth one shows. For
            // example, 840 / 3.2 = 262.5, which rounds to 263.
            val ovWidth = (contentWidth.toDouble() / 3.2).roundToInt()
            val item = items?.get(i)
            val itemHeight = item?.totalHeight ?: 0.0
            val itemWidth = item?.totalWidth ?: 0.0
            // Keeps the template's height-to-width ratio. With totalHeight 4 and totalWidth 3, 263
            // * 4/3 = 350.67, which rounds to 351. A zero totalWidth makes the ratio infinite or
            // NaN, and roundToInt throws on NaN.
            val ovHeight = (ovWidth * (itemHeight / itemWidth)).roundToInt()

            val optionView = holder.optionView
            val ovImageView1 = optionView.firstImageView
            val ovImageView2 = optionView.secondImageView
            // Clearing the will-not-draw flag lets Android call this view's onDraw, which it skips
            // for views flagged as not drawing.
            optionView.setWillNotDraw(false)
            optionView.templateOptions = item
            optionView.viewWidth = ovWidth
            optionView.viewHeight = ovHeight
            // Fixes the option view to the computed pixel size.
            optionView.layoutParams = LinearLayout.LayoutParams(
                ovWidth, ovHeight)

            if (item != null) {
                val dieCutUrl = item.dieCut
                val layoutUrl = item.shape

                // The die-cut image goes to the second image view and the shape image to the
                // first. A missing URL clears that view, so a recycled row keeps no old image.
                if (!dieCutUrl.isNullOrEmpty()) {
                    FPImageLoader.getInstance().displayImageWithResource(dieCutUrl, -1, ovImageView2,
                        object : FPSimpleImageLoadingListener() {})
                } else {
                    ovImageView2?.setImageBitmap(null as Bitmap?)
                }

                if (!layoutUrl.isNullOrEmpty()) {
                    FPImageLoader.getInstance().displayImageWithResource(layoutUrl, -1, ovImageView1,
                        object : FPSimpleImageLoadingListener() {})

                } else {
                    ovImageView1?.setImageBitmap(null as Bitmap?)
                }
            }

            // Redraws the option view with the new templateOptions and size.
            optionView.invalidate()

            val itemView = holder.itemView
            itemView.isSelected = item != null && item.selected

            holder.nameView.text = item?.caption

            return
    }

    /**
     * Ignores viewType, because every row uses the same option layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectLayoutViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.ucd_select_layout_option_item_view, parent, false)

        val selectLayoutViewHolder = (SelectLayoutViewHolder(rootView))


        return selectLayoutViewHolder

    }
}

    inner class WrapperTitleItemViewHolder(itemView: View) :
        ViewHolder(itemView) {
        val rootView: View
        val titleView: TextView

        init {
            this.rootView = itemView
            this.titleView = itemView.findViewById<TextView>(R.id.tv_title)
        }
    }

    /**
     * Holds the inner RecyclerView that WrapperAdapter fills with the group's items.
     */
    inner class WrapperListItemViewHolder(itemView: View) :
        ViewHolder(itemView) {
        val listView: RecyclerView

        init {
            this.listView = itemView.findViewById<RecyclerView>(R.id.rv_list)
        }
    }



    // Each group takes two rows: a title row followed by a horizontal list row
    inner class WrapperAdapter : Adapter<ViewHolder>() {

        override fun getItemCount(): Int {
            var tmp = 0
            // The entry at selectedGroupKey is cast to a list of groups. With 3 groups this
            // returns 6 rows, and with no uiState it returns 0.
            val layoutData = uiState?.dataList
            val groups = layoutData?.get(selectedGroupKey!!) as List<UCDSelectLayoutGroup>?

            tmp = groups?.size ?: 0
            return tmp * 2

        }

        /**
         * Returns the position, which becomes the stable id enabled in init.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getItemViewType(i: Int): Int {
            // Even positions 0, 2, 4 are title rows (type 1), and odd positions are list rows
            // (type 2).
            if (i % 2 == 0) {
                return 1
            }
            return 2
    }


        override fun onBindViewHolder(holder: ViewHolder, i: Int) {
            val itemViewType = getItemViewType(i)
            val uiState2 = uiState
            // Both rows of a group map to index i / 2. For example, row 5 is the list row of group
            // 2.
            val mutableList = uiState2?.dataList?.get(selectedGroupKey!!) as List<UCDSelectLayoutGroup>?
            val group =
            if (mutableList != null) mutableList.get(i / 2) else null
            val title = group?.title
            val itemType = group?.type
            val itemList = group?.items
            if (itemViewType != 1) {
                // List rows branch on the group's type. A type other than 1, 2 or 3 gets no new
                // adapter, so the inner list keeps what the recycled holder last showed.
                if (itemViewType != 2) {
                    return
                } else if (itemType != null && itemType == 1) {
                    val listItemHolder = holder as WrapperListItemViewHolder
                    val listView = listItemHolder.listView
                    // Each bind replaces the inner list's layout manager and adapter, because a
                    // recycled holder may have shown another group.
                    listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    if (itemList != null) {
                        // Every item must be a BackgroundOption or the cast throws. Marking uses
                        // ==, so an equal stored background selects its match.
                        for (item in itemList) {
                            (item as BackgroundOption).selected =
                                item == selectedBackground
                        }
                    }

                    val colored = itemList?.filterIsInstance<BackgroundOption>()
                    // Stores this row's entries and adapter, which onColorItemSelected refreshes
                    // later.
                    colorItems = colored

                    val colorBgAdapter = RecommendBgAdapter(colorItems)
                    colorAdapter = colorBgAdapter

                    listView.adapter = colorBgAdapter

                    // Assigning the listener on every bind replaces the previous one, so clicks
                    // use this bind's itemList and adapter.
                    ItemClickSupport.addTo(listView).mOnItemClickListener =
                        object : ItemClickSupport.OnItemClickListener {
                            override fun onItemClicked(
                                recyclerView: RecyclerView,
                                pos: Int,
                                view: View
                            ) {
                                // The entry at pos becomes selected and stored, all other entries
                                // are deselected, and itemList must be non-null.
                                val clicked = colorBgAdapter.items?.getOrNull(pos) as BackgroundOption?
                                for (entry in itemList!!) {
                                    // Uses identity, while binding uses ==. Both point to the same
                                    // entry here, because filterIsInstance keeps itemList's own
                                    // objects.
                                    if (entry is BackgroundOption) {
                                        entry.selected = entry === clicked
                                    }
                                }
                                // An out-of-range position still clears every flag and refreshes
                                // the list, but stores nothing and does not call the callback.
                                if (clicked != null) {
                                    selectedBackground = clicked
                                    onNonFrontColorClick?.invoke(selectedBackground)
                                }
                                listItemHolder.listView.adapter!!.notifyDataSetChanged()

                            }
                        }

                    return
                } else if (itemType != null && itemType == 2) {
                    val listItemHolder = holder as WrapperListItemViewHolder
                    val listView = listItemHolder.listView

                    // Group type 2 works like type 1, but with an extra custom entry at the end of
                    // the list.
                    listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    if (itemList != null) {
                        for (item in itemList) {
                            (item as BackgroundOption).selected =
                                item == selectedBackground
                        }
                    }
                    val bgItems = itemList?.filterIsInstance<BackgroundOption>()

                    backgroundItems = bgItems
                    // trailing empty option opens the custom color entry
                    backgroundItems =
                    backgroundItems?.plus(BackgroundOption(null, null, false))

                    // The adapter holds one more item than itemList: the appended custom entry.
                    val backgroundBgAdapter = RecommendBgAdapter(backgroundItems)
                    // Kept for later refreshes, like colorAdapter.
                    backgroundAdapter = backgroundBgAdapter
                    listView.adapter = backgroundBgAdapter


                    ItemClickSupport.addTo(listView).mOnItemClickListener =
                        object : ItemClickSupport.OnItemClickListener {
                            override fun onItemClicked(
                                recyclerView: RecyclerView,
                                pos: Int,
                                view: View
                            ) {
                                // Same rule as the colour list. The entry at pos is selected and
                                // stored, and all others are deselected.
                                val clicked = itemList?.getOrNull(pos) as BackgroundOption? ?: return
                                // clicked comes from itemList, which lacks the appended entry.
                                // With four backgrounds the adapter has five entries, and tapping
                                // pos 4 (the custom entry) makes getOrNull return null, so the
                                // handler returned above with nothing changed.
                                for (entry in backgroundBgAdapter.items.orEmpty()) {
                                    if (entry is BackgroundOption) {
                                        entry.selected = entry === clicked
                                    }
                                }
                                // Stored only after a real entry was found, then passed to the
                                // callback.
                                selectedBackground = clicked
                                onNonFrontColorClick?.invoke(selectedBackground)
                                listItemHolder.listView.adapter!!.notifyDataSetChanged()
                            }
                        }

                    return
                } else if (itemType != null && itemType == 3) {
                    val listItemHolder = holder as WrapperListItemViewHolder
                    val listView = listItemHolder.listView
                    listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // Group type 3 holds UCDTemplateLayoutOptions, and any other item type fails
                    // the cast.
                    if (itemList != null) {
                        for (item in itemList) {
                            (item as UCDTemplateLayoutOptions).selected =
                                item == selectedLayoutOptions
                        }
                    }
                    // Collects the entries into a new ArrayList, which SelectLayoutAdapter
                    // requires.
                    val layoutItems = itemList?.filterIsInstanceTo(ArrayList<UCDTemplateLayoutOptions>())
                    listView.adapter = SelectLayoutAdapter(layoutItems)
                    ItemClickSupport.addTo(listView).mOnItemClickListener = object :
                        ItemClickSupport.OnItemClickListener {
                        override fun onItemClicked(
                            recyclerView: RecyclerView,
                            pos: Int,
                            view: View
                        ) {
                            // Clears every entry's flag, then sets only the clicked entry's flag.
                            if (layoutItems != null) {
                                for (entry in layoutItems) {
                                    entry.selected = false
                                }
                            }
                            // layoutItems is null only when itemList is null.
                            val clickedItem = layoutItems!!.get(pos)
                            clickedItem.selected = true
                            // copy() gives a separate object, so later changes to the list
                            // entries' selected flags do not reach the stored choice.
                            selectedLayoutOptions = clickedItem.copy()
                            listItemHolder.listView.adapter!!.notifyDataSetChanged()
                        }
                    }

                }

            } else {
                // Title rows show the group's title in bold.
                val viewHolder = holder as WrapperTitleItemViewHolder
                val titleView = viewHolder.titleView
                titleView.text = title
                // The null typeface keeps the default font family.
                titleView.setTypeface(null as Typeface?, Typeface.BOLD)


                return
            }

        return
    }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // View type 2 gets the list-row layout. Type 1 and any other type get the title
            // layout.
            if (viewType != 1) {
                if (viewType != 2) {
                    val rootView: View? =
                    LayoutInflater.from(parent.context).inflate(R.layout.ucd_select_layout_title_item_view, parent, false)
                    val tmpViewHolder = WrapperTitleItemViewHolder(rootView!!)
                    return tmpViewHolder
                } else {
                    val rootView = LayoutInflater.from(parent.context).inflate(R.layout.ucd_select_layout_list_item_view, parent, false)
                    val tmpViewHolder = WrapperListItemViewHolder(rootView)
                    return tmpViewHolder
                }
            } else {
                val rootView: View? =
                LayoutInflater.from(parent.context).inflate(R.layout.ucd_select_layout_title_item_view, parent, false)
                val titleViewHolder = WrapperTitleItemViewHolder(rootView!!)

                return titleViewHolder
            }
        }
    }

    companion object {

        @JvmField val defaultIndex = 0


    }
}
