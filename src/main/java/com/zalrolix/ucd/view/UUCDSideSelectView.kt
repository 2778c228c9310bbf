/*
 * Shows a horizontal strip of small previews, one per side of a design, and passes a tapped side
 * to a callback. The host calls initView to store the sub template, full data, UI state,
 * configurations and callback; the inner adapter reads those fields on every count and bind, so
 * nothing shows until they are set. Counting and binding both branch on the number of sub
 * templates. With more than one, each position takes the overlay at that index and looks up its
 * sub template by caption; otherwise positions index the overlays whose caption is empty or
 * matches the current sub template. Each item pairs a design preview scaled to the selector size
 * with a Glide thumbnail.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UucdSideListItemBinding
import com.zalrolix.mydeaslib.databinding.UucdSideSelectViewBinding
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.OverlaySideInfo
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.getOverlaySize
import com.zalrolix.ucd.utils.getSelectedOverlayDetail

class UUCDSideSelectView: FrameLayout {

    private lateinit var binding: UucdSideSelectViewBinding
    /**
     * Created before the constructor body runs, so the constructor can attach it; it reads the
     * outer fields only when asked, so values set later by initView apply on the next notify.
     */
    private val adapter = SideListAdapter()

    /**
     * These stay null until initView; with no configurations and at most one sub template,
     * getItemCount returns 0.
     */
    var configurations: UCDConfigurations? = null
    var subTemplate: UCDSubTemplate? = null
    var fullData: UCDFullData? = null
    var uiState: UCDViewModelUIState? = null

    /** Gets the side tapped (its sub template) and the overlay it shows. */
    var onSideChange: ((Any, Any) -> Unit)? = null

    /** Shows the sides of the design; a side tapped goes to onSideChange. */
    @SuppressLint("NotifyDataSetChanged")
    fun initView(
        subTemplate: UCDSubTemplate?,
        fullData: UCDFullData?,
        uiState: UCDViewModelUIState?,
        configurations: UCDConfigurations?,
        onSideChange: ((Any, Any) -> Unit)?,
    ) {
        this.subTemplate = subTemplate
        this.fullData = fullData
        this.uiState = uiState
        this.configurations = configurations
        this.onSideChange = onSideChange
        // Every item is rebound, since any stored input can change both the item count and each
        // item's content.
        adapter.notifyDataSetChanged()
    }

    /**
     * JvmOverloads adds the (context, attributeSet) constructor that layout inflation uses, with
     * defStyle 0.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyle: Int = 0,
    ) : super(context, attributeSet, defStyle) {
        binding =
            UucdSideSelectViewBinding.inflate(LayoutInflater.from(context), this, true)
        binding.sideList.adapter = adapter
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.sideList.layoutManager = manager
    }

    inner class SideListAdapter : RecyclerView.Adapter<SideListViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SideListViewHolder {
            val binding = UucdSideListItemBinding.inflate(LayoutInflater.from(parent.context))
            // Each holder owns one design view that fills designLayout and is reinitialised on
            // every bind.
            val designView = UCDDesignView(parent.context, null, null)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            binding.designLayout.addView(designView, params)
            val size =  DeviceUtil.getDimensionPixelSize(
                AppInfo.application, R.dimen.ucd_side_selector_size
            ).toFloat()
            // The floor of 1.0 keeps the divisor from being zero; with a selector size of 120 px
            // and a first value of 600, clientScale is 0.2.
            var clientScale = size / maxOf(getOverlaySize(fullData?.ucdConfigurations, subTemplate).first, 1.0)
            val uiState = uiState?.copy(clientScale = clientScale, isNeedPadding = false, isSideMode = true)
            designView.initView(uiState, fullData, UCDEditorInitParam(RectF(0F, 0F, size, size), viewType = UCDViewType.SingleItem))

            return SideListViewHolder(binding, designView)
        }

        override fun onBindViewHolder(holder: SideListViewHolder, position: Int) {
            val subTemplate: UCDSubTemplate?
            val overlayDetail: ExtraOverlaysDetail?
            val subTemplateCount = fullData?.ucdTemplate?.subTemplates?.size ?: 0
            val extraOverlays = configurations?.extraOverlays
            if (subTemplateCount > 1) {
                // One item per sub template, matched to the overlay at the same position by caption
                overlayDetail = extraOverlays?.getOrNull(position)
                // If no sub template has that caption, subTemplate is null and a tap on this item
                // does nothing.
                subTemplate = fullData?.ucdTemplate?.subTemplates?.firstOrNull { it.caption == overlayDetail?.caption }
            } else {
                subTemplate = this@UUCDSideSelectView.subTemplate
                // This filter must stay the same as the one in getItemCount, or position would
                // index a different list than the one counted.
                overlayDetail = extraOverlays?.filter { it.overlayCaption.isNullOrEmpty() || it.overlayCaption.equals(subTemplate?.caption, true) }?.getOrNull(position)
            }
            // The selection is looked up from the view's own sub template, not the one found for
            // this row.
            val selectedOverlayDetail = getSelectedOverlayDetail(fullData?.ucdConfigurations, this@UUCDSideSelectView.subTemplate)
            // The overlay image is used before the underlay; with neither, the empty string leads
            // to the image being cleared below.
            val thumbUrl = overlayDetail?.let {
                when {
                    !it.overlay.isNullOrEmpty() -> it.overlay
                    !it.underlay.isNullOrEmpty() -> it.underlay
                    else -> ""
                }
            } ?: ""

            holder.itemBinding.apply {
                this.caption.text = overlayDetail?.name ?: ""

                val size =  DeviceUtil.getDimensionPixelSize(
                    AppInfo.application, R.dimen.ucd_side_selector_size
                ).toFloat()
                val ucdInfo = overlayDetail?.let { OverlaySideInfo(it, position) }
                // The scale fits the wider of overlayW and w into the selector; with size 120,
                // overlayW 400 and w 300, clientScale is 0.3.
                val clientScale = size / maxOf(
                    maxOf(overlayDetail?.overlayW ?: 0.0, overlayDetail?.w ?: 0.0),
                    1.0
                )
                val uiState = uiState?.copy(
                    currentSubTemplate = subTemplate?.id ?: 0,
                    clientScale = clientScale,
                    isNeedPadding = false,
                    isSideMode = true,
                )
                // Every sub template handed to this row's preview carries this row's
                // OverlaySideInfo, holding the overlay and its position.
                val subTemplates = fullData?.ucdTemplate?.subTemplates?.map { it.copy(overlaySideInfo = ucdInfo) }
                val ucdFullData = fullData?.copy(ucdTemplate = fullData?.ucdTemplate?.copy(subTemplates = subTemplates))

                holder.designView.initView(
                    uiState,
                    ucdFullData,
                    UCDEditorInitParam(RectF(0F, 0F, size, size), 0.0, null, true, viewType = UCDViewType.SingleItem)
                )

                if (thumbUrl.isNotEmpty()) {
                    // The thumbnail is decoded at 100 dp in pixels instead of the image's full
                    // size.
                    val urlSize = DeviceUtil.dp2px(100F)
                    Glide.with(this.icon).asDrawable().override(urlSize).load(thumbUrl).into(this.icon)
                } else {
                    // A recycled holder may still show or be loading the previous row's image, so
                    // the request is cleared first.
                    Glide.with(this.icon).clear(this.icon)
                    this.icon.setImageDrawable(null)
                }
                this.rootView.isSelected = (selectedOverlayDetail != null && selectedOverlayDetail == overlayDetail)
                this.rootView.setOnClickListener {
                    // The listener reads the values captured by this bind, so it reports the row
                    // as bound at that moment.
                    if (subTemplate != null && overlayDetail != null) onSideChange?.invoke(subTemplate, overlayDetail)
                }
            }
        }

        override fun getItemCount(): Int {
            val subTemplateCount = fullData?.ucdTemplate?.subTemplates?.size ?: 0
            if (subTemplateCount > 1) {
                return subTemplateCount
            }
            // Overlays without a caption apply to every sub template
            val extraOverlays = configurations?.extraOverlays ?: return 0
            return extraOverlays.filter { it.overlayCaption.isNullOrEmpty() || it.overlayCaption.equals(subTemplate?.caption, true) }.size
        }
    }

    /**
     * Keeps the item binding and its design view so onBindViewHolder can reach both without a view
     * lookup.
     */
    inner class SideListViewHolder(val itemBinding: UucdSideListItemBinding, val designView: UCDDesignView): RecyclerView.ViewHolder(itemBinding.rootView)

}
