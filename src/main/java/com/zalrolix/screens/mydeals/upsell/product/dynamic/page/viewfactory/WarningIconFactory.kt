/*
 * Shows a warning icon when the photo in the current layout's first mirrored slot is low
 * resolution and needs enhancement. createView builds the icon invisible, wires clicks to
 * ActionClickListener and calls refresh. refresh looks up the item, template and layout for the
 * fragment's template, finds the slot, and checks its photo view against the matching cart item.
 * It then sets visibility, clickability and enabled state together. If the template, layout or
 * mirrored slot is missing, the icon is left as it was.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot

class WarningIconFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    lateinit var warningIcon: ImageView

    /**
     * Fixed at 60 by 48 dp and centred. After the 12 dp horizontal and 4 dp vertical padding, the
     * image gets 36 by 40 dp.
     */
    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val p = LinearLayout.LayoutParams(
            DeviceUtil.dp2px(60f),
            DeviceUtil.dp2px(48f)
        )
        p.gravity = Gravity.CENTER_HORIZONTAL
        return p
    }

    override fun createView(layout: LinearLayout?): View {
        warningIcon = ImageView(fragment.requireActivity()).apply {
            val dv = DeviceUtil.dp2px(4f)
            val horizontal = DeviceUtil.dp2px(12f)
            setPadding(horizontal, dv, horizontal, dv)
            setImageResource(R.drawable.md_ic_pcu_image_warning)
            setOnClickListener(ActionClickListener(this@WarningIconFactory, 0))
            // INVISIBLE, unlike GONE, keeps the icon's space reserved, so the row does not shift
            // when the warning appears.
            visibility = View.INVISIBLE
        }

        // Runs only after warningIcon is assigned, since refresh writes to that lateinit field.
        refresh()
        return warningIcon
    }

    override fun refresh() {
        val itemModel = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val templateModel = DynamicPCUManager.getInstance().getTemplate(itemModel.templateName)
        val layoutModel = DynamicPCUManager.getInstance().getLayout(itemModel.templateName, itemModel.layoutId)

        if (templateModel != null && layoutModel != null) {
            // first photo slot that mirrors another slot
            val needToCheckPhotoSlot: DynamicPhotoSlot? = layoutModel.photoSlots?.firstOrNull { it1 ->
                !TextUtils.isEmpty(it1.mirrorName)
            }

            if (needToCheckPhotoSlot != null) {
                var showWarning = false
                try {
                    val mirrorPhotoView = fragment.pcuView?.getPhotoView(needToCheckPhotoSlot.slotName)
                    val imageMeta = mirrorPhotoView?.viewParams?.imageMeta
                    mirrorPhotoView?.let {
                        // Builds a width by height string. For example, a size of (1200, 800)
                        // gives "1200x800".
                        val sizeString = it.viewParams!!.size.x.toString() + "x" + it.viewParams!!.size.y
                        val item = MDCart.getInstance().findItemById(it.viewParams!!.localPath)
                        // Both checks must pass. A photo with no matching cart item never shows
                        // the warning.
                        showWarning = if (item != null) {
                            it.isLowResolution(sizeString, item, imageMeta, 1) && it.needsEnhancement(sizeString, item, imageMeta)
                        } else {
                            false
                        }
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                    // Any exception in the lookup, including a failed viewParams assertion, leaves
                    // the icon hidden.
                    showWarning = false
                }

                warningIcon.apply {
                    // Disabling the icon while it is hidden keeps the invisible view from taking
                    // clicks.
                    isClickable = showWarning
                    isEnabled = showWarning
                    visibility = if (showWarning) View.VISIBLE else View.INVISIBLE
                }
            }
        }
    }
}
