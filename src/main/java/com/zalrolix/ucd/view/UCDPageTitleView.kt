package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.Panel
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.getFolderCardPanels
import com.zalrolix.ucd.utils.hasPreviewTab
import com.zalrolix.ucd.utils.isFolderCardProduct
import com.zalrolix.views.ItemClickSupport
import java.util.Locale

/**
 * Title strip of the edit menu for cards and other paged products: one title a panel, then a
 * preview title when the template has one. A click goes through UCDItemClickDispatcher, which asks
 * onCheckDataComplete first when it is set.
 */
class UCDPageTitleView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), IPageTitleView {

    private val recyclerView = RecyclerView(context)
    private val adapter = TitlesAdapter()
    var fullData: UCDFullData? = null
    var subTemplate: UCDSubTemplate? = null
    var panels: List<Panel>? = null
    var showPreview = false
    var currentIndex = 0
        private set
    /** Gets the index of the page to show. */
    private var selectCallback: IndexCallback? = null
    var addPhoto: ((PhotoObject) -> Unit)? = null
    /** Asked before a page changes; it calls back with true when the design may leave the page. */
    var onCheckDataComplete: ((Any) -> Unit)? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        addView(recyclerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        ItemClickSupport.addTo(recyclerView).mOnItemClickListener = UCDItemClickDispatcher(0, adapter, this)
    }

    override fun updateData(fullData: UCDFullData?, pageStyleList: List<Any?>?, subTemplate: UCDSubTemplate?, cacheData: UCDFullData?, uiState: UCDViewModelUIState?,
                            callbackSelect: IndexCallback?, callbackHolderSelect: IndexCallback?, callbackDelete: IndexCallback?,
                            callbackAdd: ((String) -> Unit)?) {
        this.fullData = fullData
        this.subTemplate = subTemplate
        this.selectCallback = callbackSelect
        panels = if (fullData.isFolderCardProduct()) fullData.getFolderCardPanels() else fullData?.ucdConfigurations?.panels
        showPreview = fullData.hasPreviewTab()
        // The title of the shown sub template is the selected one; the first when none matches.
        currentIndex = (panels?.indexOfFirst { it.caption == subTemplate?.caption } ?: 0).coerceAtLeast(0)
        adapter.notifyDataSetChanged()
    }

    override fun setCurrentSelectIndex(styleIndex: Int) {
        selectIndex(styleIndex)
    }

    override fun setEditable(isEdit: Boolean) {
        visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    override fun setAddPhotoCallback(callbackAdd: ((PhotoObject) -> Unit)?) {
        addPhoto = callbackAdd
    }

    override fun getCount(): Int = adapter.itemCount

    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }

    /** Highlights the title at index and scrolls it into view, without reporting it. */
    fun selectIndex(index: Int) {
        currentIndex = index
        adapter.notifyDataSetChanged()
        if (index in 0 until adapter.itemCount) recyclerView.scrollToPosition(index)
    }

    /** Selects the page at position and reports it. */
    fun selectPage(position: Int) {
        selectIndex(position)
        selectCallback?.invoke(position)
    }

    fun selectTitle(position: Int) = selectPage(position)

    /** The preview is shown once the texts are checked; the check runs before this is called. */
    fun checkTextComplete(position: Int) = selectPage(position)

    /** The panel keyed "back"; without one (or without panels) the index falls back to 1. */
    val backPanelIndex: Int get() = panels?.indexOfFirst { it.key == "back" }?.takeIf { it >= 0 } ?: 1

    /** Reports the back panel as the page to show. */
    suspend fun clickBackAction() {
        selectCallback?.invoke(backPanelIndex)
    }

    fun clickBack() {
        ViewClickAction(this, 0).invoke()
    }

    fun getTitleAtPosition(position: Int): String? {
        val panels = panels.orEmpty()
        return if (position < panels.size) {
            panels[position].caption?.uppercase(Locale.ROOT)
        } else if (showPreview && position == panels.size) {
            resources.getString(R.string.ucd_preview).uppercase(Locale.ROOT)
        } else null
    }

    inner class TitlesAdapter : RecyclerView.Adapter<TitleViewHolder>() {
        override fun getItemCount(): Int = (panels?.size ?: 0) + if (showPreview) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleViewHolder {
            val holder = TitleViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.uucd_edit_design_view_title_item, parent, false)
            )
            // Hidden until the posted width is set, as TitleWidthAdjuster does.
            holder.rootView.visibility = View.INVISIBLE
            holder.rootView.post(TitleWidthAdjuster(this@UCDPageTitleView, holder, this, 0))
            return holder
        }

        override fun onBindViewHolder(holder: TitleViewHolder, position: Int) {
            holder.titleView.text = getTitleAtPosition(position)
            val selected = position == currentIndex
            holder.titleView.setTextColor(resources.getColor(if (selected) R.color.white else R.color.black, null))
            holder.titleView.setBackgroundResource(
                if (selected) R.drawable.bg_uucd_page_title_selected else R.drawable.bg_uucd_page_title_unselected
            )
        }
    }

    inner class TitleViewHolder(@JvmField val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = rootView.findViewById(R.id.tv_title)
    }

    companion object {
        const val DEFAULT_STATE = 0
        const val STABILITY = 0
    }
}
