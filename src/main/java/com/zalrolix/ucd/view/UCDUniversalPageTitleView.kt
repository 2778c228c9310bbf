/*
 * Draws a horizontally scrolling strip of tab titles with a RecyclerView, in one of two modes:
 * location panels from UCDTabs when the configurations hold several locations, or else the
 * template's sub templates. updateData stores the data and callbacks, works out which tab is
 * selected and refreshes the list. A tap goes through the adapter's click listener to
 * scrollToPosition, showUpgradeAlert or indexCallback. currentIndex is the shared selection state,
 * and any write to it rebinds every row so the highlight follows. Until updateData has run, the
 * callbacks are null and taps report nothing.
 */
package com.zalrolix.ucd.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.mydeaslib.databinding.UucdPageTitleViewBinding
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDTabs
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.views.ItemClickSupport

class UCDUniversalPageTitleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), IPageTitleView {

    /**
     * Inflated with attach set to true, so the layout becomes a child of this FrameLayout.
     */
    private val binding = UucdPageTitleViewBinding.inflate(LayoutInflater.from(context),this, true)
    private val adapter = TabsAdapter()
    var subTemplate: UCDSubTemplate? = null
    var fullData: UCDFullData? = null
    var uiState: UCDViewModelUIState? = null
    var indexCallback: IndexCallback? = null
    /**
     * Assigned only in updateData's multi-tab branch, so in the other mode it keeps whatever was
     * last set.
     */
    var sideTabs:List<UCDTabs.LocationPanel>? = null

    // Called with the caption of a location tab that should be added
    var onTabSelected: ((String) -> Unit)? = null

    /**
     * Every write, even of the same value, rebinds all rows so that exactly the row at this index
     * shows the selected style.
     */
    var currentIndex = 0
        set(value) {
            field = value
            adapter.notifyDataSetChanged()
        }


    // minimum width of a tab
    var itemWidth: Int = dp2px(80f)

    init {
        binding.uucdPageTitleView.adapter = adapter
        binding.uucdPageTitleView.layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)

    }

    /**
     * GONE also removes the strip from layout, not just from sight.
     */
    override fun setEditable(editable: Boolean) {
        if (editable) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }

    }

    /**
     * Counts sub templates in both modes; a null anywhere in the chain gives 0.
     */
    override fun getCount(): Int {
        return fullData?.ucdTemplate?.subTemplates?.size ?: 0
    }

    /**
     * In location mode, a missing caption becomes an empty string. Otherwise a non-empty
     * locationName wins over caption, e.g. locationName "" and caption "Front" give "FRONT", and
     * null comes back when both are missing.
     */
    private fun getTitleAtPosition(position: Int): String? {
        val useList = UCDTabs.hasMultipleLocation(fullData?.ucdConfigurations)
        return if (useList) {
            val locationCaption = UCDTabs.getSideTabs(fullData?.ucdConfigurations)?.getOrNull(position)?.caption
            (locationCaption ?: "").uppercase()
        }else {
            (fullData?.ucdTemplate?.subTemplates?.getOrNull(position)?.takeIf { !it.locationName.isNullOrEmpty() }?.locationName
                ?: fullData?.ucdTemplate?.subTemplates?.getOrNull(position)?.caption)?.uppercase()
        }
    }

    /**
     * Maps a tab position to a sub template index by comparing captions without regard to case.
     * For tabs [Front, Back] and sub templates [Back], position 1 gives 0, and position 0 gives -1
     * from indexOfFirst, which is raised to 0.
     */
    internal fun scrollToPosition(position: Int) {
        currentIndex = position
        val panel = sideTabs?.getOrNull(position)
        // index of the sub template that belongs to the selected location tab
        val index = fullData?.ucdTemplate?.subTemplates?.indexOfFirst {
            it.locationName?.uppercase() == panel?.caption?.uppercase()
        } ?: 0
        indexCallback?.invoke(index.coerceAtLeast(0))
    }

    /**
     * Does nothing when the context is not an Activity. With an upgrade price it asks first and
     * adds the tab only on yes; with no price it adds the tab at once.
     */
    internal fun showUpgradeAlert(panel: UCDTabs.LocationPanel?) {
        val activity = context as? Activity
        if (activity != null) {
            val caption = panel?.caption ?: ""
            val upgradePrice = panel?.extraInfo?.upgradePrice
            if (!upgradePrice.isNullOrEmpty()) {
                val title = String.format(ResHelper.getString(R.string.ucd_upgrade_location_title), caption)
                // Argument order must match the placeholders of the message resource: title-cased
                // caption, caption, price, caption.
                val message = String.format(
                    ResHelper.getString(R.string.ucd_upgrade_location_message),
                    StringUtil.titleCaseConversion(caption), caption, upgradePrice, caption
                )
                val addText = ResHelper.getString(R.string.ucd_txt_add)
                val cancelText = ResHelper.getString(R.string.TXT_CANCEL)
                UcdDialogFactory.showNormalDialog(
                    activity, title, message,
                    txtNoThanks = cancelText,
                    txtYes = addText,
                    onYes = { onTabSelected?.invoke(caption) }
                )
                return
            }
            onTabSelected?.invoke(caption)
        }
    }

    override fun updateData(fullData: UCDFullData?, allList: List<Any?>?, subTemplate: UCDSubTemplate?, oldData: UCDFullData?, model: UCDViewModelUIState?, doubleSizeCallback: IndexCallback?, textEditCallback: IndexCallback?, subTemplateIndexCallback: IndexCallback?, onTabSelected: ((String) -> Unit)?) {
        this.subTemplate = subTemplate
        this.fullData = fullData
        this.uiState = model
        // doubleSizeCallback is the one that receives tab selections from this view.
        this.indexCallback = doubleSizeCallback
        this.onTabSelected = onTabSelected
        val tabs = UCDTabs.getSideTabs(fullData?.ucdConfigurations)
        // More than one side tab selects location mode.
        val useList = (tabs?.size?:0) > 1
        if (useList) {
            sideTabs = UCDTabs.getSideTabs(fullData?.ucdConfigurations)
            // Selects the side tab whose caption equals the sub template's locationName without
            // regard to case. For tabs [Front, Back] and "back" this gives 1; no match (-1) or a
            // null chain gives 0.
            this.currentIndex = if ((sideTabs?.indexOfFirst { it.caption?.lowercase() ==  subTemplate?.locationName?.lowercase() }?:0) >= 0) (sideTabs?.indexOfFirst { it.caption?.lowercase() ==  subTemplate?.locationName?.lowercase() }?:0) else 0
        }else {
            if (subTemplate != null) {
                // sync the selected tab with the given sub template
                val nums = oldData?.ucdTemplate?.subTemplates?.size?:0
                if (nums >1) {
                    // The index is looked up in oldData, not the new data, and is matched on
                    // caption. When the old template has one sub template or fewer, currentIndex
                    // keeps its previous value.
                    this.currentIndex = if ((oldData?.ucdTemplate?.subTemplates?.indexOfFirst { it.caption?.lowercase() == subTemplate.caption?.lowercase() }?:0) >= 0) (oldData?.ucdTemplate?.subTemplates?.indexOfFirst { it.caption?.lowercase() == subTemplate.caption?.lowercase() }?:0) else 0
                }
            }
        }

        // Needed for the branches that leave currentIndex untouched, since only its setter
        // refreshes otherwise.
        adapter.notifyDataSetChanged()
    }

    override fun setCurrentSelectIndex(index: Int) {
        currentIndex = index
    }
    override fun setAddPhotoCallback(addPhoto: ((PhotoObject) -> Unit)?) {
        // Photos are not added from this view
    }

    inner class TabsAdapter : RecyclerView.Adapter<TabsViewHolder>() {
        /**
         * Must agree with getTitleAtPosition's mode choice, or rows would be bound with titles
         * from the other list.
         */
        override fun getItemCount(): Int {
            val useList = UCDTabs.hasMultipleLocation(fullData?.ucdConfigurations)
            return (
            if (useList) {
                sideTabs?.size
            }else {
                fullData?.ucdTemplate?.subTemplates?.size
            }) ?: 0
        }

        override fun onBindViewHolder(holder: TabsViewHolder, position: Int) {
            // Assigned again on every bind; because the lambda reads the fields when clicked, each
            // assignment acts the same.
            ItemClickSupport.addTo(binding.uucdPageTitleView).mOnItemClickListener = ItemClickSupport.OnItemClickListener { _, clickedPosition, _ ->
                if (UCDTabs.hasMultipleLocation(fullData?.ucdConfigurations)) {
                    val panel = sideTabs?.getOrNull(clickedPosition)
                    // a location that is already part of the template is shown, others have to be added first
                    val locationAdded = fullData?.ucdTemplate?.subTemplates?.any {
                        it.locationName?.uppercase() == panel?.caption?.uppercase()
                    } == true
                    if (locationAdded) {
                        scrollToPosition(clickedPosition)
                    } else {
                        showUpgradeAlert(panel)
                    }
                } else {
                    // In sub template mode, the tab position is the sub template index itself.
                    currentIndex = clickedPosition
                    indexCallback?.invoke(clickedPosition)
                }
            }
            holder.titleView.text = getTitleAtPosition(position)
            // Only the row at currentIndex gets the white-on-selected style; every other row is
            // reset, which matters because holders are reused.
            if (position == currentIndex) {
                val textColorSelected =
                    resources.getColor(com.zalrolix.fpie.R.color.white, null)
                holder.titleView.setTextColor(textColorSelected)
                holder.titleView.setBackgroundResource(com.zalrolix.fpie.R.drawable.bg_uucd_page_title_selected)
            } else {
                val textColorUnselected =
                    resources.getColor(com.zalrolix.fpie.R.color.black, null)
                holder.titleView.setTextColor(textColorUnselected)
                holder.titleView.setBackgroundResource(com.zalrolix.fpie.R.drawable.bg_uucd_page_title_unselected)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabsViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(
                com.zalrolix.fpie.R.layout.uucd_edit_design_view_title_item, parent, false
            )
            val result = TabsViewHolder(itemView)
            // Stays hidden until the width below is applied, so it never shows at the wrong size.
            result.titleView.visibility = View.INVISIBLE
            result.titleView.post {
                // tabs share the width of the view when they fit, otherwise each one takes itemWidth
                val count = itemCount
                val layoutParams = result.titleView.layoutParams
                if (layoutParams != null) {
                    // Both width and itemCount are read when the post runs. With a width of 1080
                    // px and itemWidth 240 px, 3 tabs get 360 px each and fill the strip, while 6
                    // tabs would get 180 px, so each takes 240 and the strip scrolls.
                    layoutParams.width = if (count > 0 && width / count > itemWidth) width / count else itemWidth
                    result.titleView.layoutParams = layoutParams
                }
                result.titleView.visibility = View.VISIBLE
            }
            return result
        }
    }

    inner class TabsViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = itemView.findViewById(com.zalrolix.fpie.R.id.tv_title)
    }
}
