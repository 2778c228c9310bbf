/*
 * Each preview item holds a product view built from its design's template item. An existing
 * product view is kept and updated when its template and layout ids match the design; otherwise it
 * is rebuilt. Construction sets the shared itemWidth that item views and preview sizes read, so it
 * has to happen before any item view is created.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.adapter

import android.text.TextUtils
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.fixNewLine
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerPreviewBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.views.pcuview.PCUView

import java.util.ArrayList

import kotlin.ranges.coerceAtMost

/**
 * A strip of design previews; child views are reused by index when the list is bound again, and
 * those past the end of a shorter list are removed.
 */
class DesignerPreview(context: FragmentActivity, val uiParam: DynamicUiCell.ViewParam?) : LinearLayout(context) {

    /**
     * Receives the bound index, which points into datas.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    var datas: List<DesignerPreviewBean> = ArrayList()

    init {
        // Caps the width at 110dp or a third of the screen minus 48dp: on a 1080 px screen at
        // density 3 this is min(330, (1080 - 144) / 3 = 312), which gives 312 px.
        itemWidth = DeviceUtil.dp2px(110F).coerceAtMost((DeviceUtil.getScreenWidth(context) - DeviceUtil.dp2px(48F)) / 3)
    }

    fun bindPreviews(previewBeans: List<DesignerPreviewBean>) {
        datas = previewBeans

        previewBeans.forEachIndexed { index, design ->
            var itemView: DesignerPreviewItemView = getChildAt(index) as DesignerPreviewItemView?
                ?: DesignerPreviewItemView(context, uiParam).also { addView(it, index) }

            with(itemView.binding) {
                contentText.text = design.title.fixNewLine()
                itemContainer.isEnabled = !design.selected
                contentText.setTextColor(itemView.colorStateList)

                val pcuContainer = pcuContainer
                val item = DynamicItemManager.getInstance().getOrCreateItem(design.templateId).copy()

                (pcuContainer.getChildAt(0) as? PCUView)?.takeIf {
                    // Reuse needs the design last bound to this view to share both template and
                    // layout ids.
                    design.templateId == itemView.current.templateId && design.layoutId == itemView.current.layoutId
                }?.let { pcuView ->
                    itemView.post {
                        pcuView.setItem(item)
                        if (!TextUtils.isEmpty(design.overlayKey)) {
                            // The reused view takes the design's overlay params and loads that overlay again.
                            pcuView.viewParamsMap = DynamicViewManager.buildViewParamMapForPage(item, design.overlayKey,
                                itemWidth - DeviceUtil.dp2px(20F), itemWidth - DeviceUtil.dp2px(20F), null)
                            pcuView.loadOverlayImage()
                        } else {
                            pcuView.refresh()
                        }
                    }
                } ?: run {
                    // Otherwise the container is cleared and a new preview is built as a square
                    // 20dp smaller than itemWidth.
                    pcuContainer.removeAllViews()
                    pcuContainer.addView(
                        DesignerUtil.generatePCUView(
                            pcuContainer.context,
                            item!!,
                            design.overlayKey,
                            itemWidth - DeviceUtil.dp2px(20F),
                            itemWidth - DeviceUtil.dp2px(20F)
                        )
                    )
                }
                // Recorded after binding so the next bind can compare ids against it.
                itemView.current = design
            }
            // Replaced on each bind so the index matches the current list.
            itemView.setOnClickListener { onItemClick?.invoke(index) }
        }
        if (childCount > previewBeans.size) {
            removeViews(previewBeans.size, childCount - previewBeans.size)
        }
    }
}
