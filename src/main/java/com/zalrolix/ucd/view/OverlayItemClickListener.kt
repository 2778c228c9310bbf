/*
 * Handles two kinds of item click, casting its four untyped constructor values to different types
 * for each interface: adapter clicks pick a logo color, and RecyclerView item clicks pick an
 * overlay side. The color path asks the photo slot for effects with the new color and passes them,
 * with the slot's subTemplateId, to the effects callback. It then marks the clicked position as
 * selected in the color adapter. The side path looks up an extra overlay by position and reports
 * it together with a sub template.
 */
package com.zalrolix.ucd.view

import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.zalrolix.ucd.fragment.EffectsUpdateCallback
import com.zalrolix.ucd.model.BaseUCDPhotoSlot
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.LogoColor
import com.zalrolix.ucd.model.OverlaySideInfo
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UUCDEffects
import com.zalrolix.views.ItemClickSupport

/**
 * overlay item 交互处理器，持有对父 View 和 callback 的引用
 */
class OverlayItemClickListener(
    val source: Any?,
    val callback: Any?,
    val owner: Any?,
    val item: Parcelable?
) : BaseQuickAdapter.OnItemClickListener<LogoColor>,
    ItemClickSupport.OnItemClickListener {
    override fun onClick(adapter: BaseQuickAdapter<LogoColor, *>, view: View, position: Int) {
        val view = source as UUCDEditLogoMenuView
        val logoEffects = callback as UUCDEffects
        val playEffectCb = owner as EffectsUpdateCallback
        val slot =  item as BaseUCDPhotoSlot
        // If photoSlot is null the callback still runs, with null effects.
        playEffectCb.invoke(
            view.photoSlot?.getEffectsWithNewColor(view.logoColors[position].color, logoEffects),
            slot.subTemplateId
        )
        view.colorAdapter?.run {
            selectedPosition = position
            // Rebinds every row so the previously selected color is redrawn as unselected.
            notifyDataSetChanged()
        }
    }

    override fun onItemClicked(view: RecyclerView, position: Int, v: View) {
        val fd = source as UCDFullData?
        val callbackFun  = callback as ((OverlaySideInfo, UCDSubTemplate?)->Unit)?
        val sideSelectView = owner as UUCDSideSelectView
        val subTemplate = item as UCDSubTemplate?
        // 判断当前模板是否有多个子模板
        val size = if (fd != null){ fd?.ucdTemplate?.subTemplates?.size ?: 0 } else { 0 }
        // With several sub templates, position indexes the full extraOverlays list, and the sub
        // template is the first whose caption exactly equals the overlay's caption.
        if (size > 1){
            val extraOverlayDetail = fd?.ucdConfigurations?.extraOverlays?.getOrNull(position)
            extraOverlayDetail?.let {
                val info = OverlaySideInfo(it, position)
                val targetSubTemplate = fd?.ucdTemplate?.subTemplates?.firstOrNull {subT -> subT.caption == it.caption}
                callbackFun?.invoke(info, targetSubTemplate)
            }
        } else {
            var extraOverlayDetail : ExtraOverlaysDetail? = null
            // 过滤 只是查找 overlayCaption 为空或相同的
            val filtered = sideSelectView.configurations?.extraOverlays?.filter {
                val caption = it.overlayCaption
                if (caption.isNullOrEmpty()) true else caption.equals(subTemplate?.caption, ignoreCase = true)}
            // An out-of-range position gives null, so no callback is made.
            extraOverlayDetail = filtered?.getOrNull(position)
            extraOverlayDetail?.let {
                val info = OverlaySideInfo(it, position)
                callbackFun?.invoke(info, subTemplate)
            }
        }
    }
}
