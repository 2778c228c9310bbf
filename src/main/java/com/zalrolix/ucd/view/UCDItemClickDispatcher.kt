/*
 * Routes clicks from two listener interfaces to screen-specific handlers chosen by kind, casting
 * owner and payload to the types each branch expects. Through the adapter listener, kind 1
 * recolours the current text object, and other kinds either apply a logo colour or open a colour
 * picker for the custom row. Through the RecyclerView listener, kind 0 runs page-title clicks
 * through back, photo, preview and page checks in that order, and the first match ends the
 * handler. Other kinds either scroll the universal tabs or show an upgrade alert.
 */
package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.LogoColor
import com.zalrolix.ucd.model.UCDTabs
import com.zalrolix.ucd.utils.getEffectsWithNewColor
import com.zalrolix.ucd.utils.getFirstNoEditPhoto
import com.zalrolix.ucd.utils.hasNoEditPhoto
import com.zalrolix.ucd.utils.isSingleCardProduct
import java.util.Locale

/**
 * Click listener shared by the UCD color lists, page titles and tabs; [kind] selects the handler,
 * [owner] and [payload] are the view and adapter it works on.
 */
class UCDItemClickDispatcher(val kind: Int, val owner: Any, val payload: Any?) :
    com.zalrolix.views.ItemClickSupport.OnItemClickListener,
    com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener<LogoColor> {
    override fun onClick(
        adapter: com.chad.library.adapter4.BaseQuickAdapter<LogoColor, *>,
        view: android.view.View,
        position: Int
    ) {
        when (kind) {
            1 -> {
                val ui = owner as UCDEditTextView
                val onChanged = payload as kotlin.jvm.functions.Function2<kotlin.Any?, kotlin.Any?, kotlin.Unit>?
                val colorIp = ColorUtil.removeHashFromColor(ui.logoColors[position].color)

                val textObject = ui.currentTextObject
                // When no text object is current, updatedTextObject is null, so the effects fall
                // back to addHashToColor of an empty string and the subtemplate id passed is null.
                val updatedTextObject = textObject?.copy(color = colorIp)

                // The callback runs before currentTextObject is replaced. The colour is stored in
                // the form removeHashFromColor returns and converted back with addHashToColor only
                // for the effects.
                onChanged?.invoke(
                    getEffectsWithNewColor(ColorUtil.addHashToColor(updatedTextObject?.color ?: ""), ui.effects),
                    updatedTextObject?.subTemplateId
                )
                ui.currentTextObject = updatedTextObject
                ui.colorAdapter?.selectedPosition = position
                ui.colorAdapter?.notifyDataSetChanged()
            }
            else -> {
                val ui = owner as com.zalrolix.ucd.view.UUCDEditLogoMenuView
                val colorAdapter = payload as com.zalrolix.ucd.view.adapter.ColorAdapter
                val binding = ui.binding
                // The pop message is hidden on every click and made visible again only for the
                // original_logo_color row below.
                binding.popMessage.visibility = android.view.View.GONE
                val colorItems = ui.logoColors
                if (colorItems[position].name == "custom_logo_color") {
                    val colorIp: String
                    // With no colour chosen yet, the picker opens on 000000; otherwise it opens on
                    // the current selection passed through removeHashFromColor.
                    colorIp = if (android.text.TextUtils.isEmpty(ui.selectedColor)) {
                        "000000"
                    } else {
                        ColorUtil.removeHashFromColor(ui.selectedColor)
                    }
                    val colorItem = ColorItem(colorIp, false, true)
                    val colorSelectHandler = ColorItemHandler(ui, 0)
                    // Closing the picker marks the custom row once a colour has been picked.
                    val itemClickHandler: (ColorItem) -> Unit = {
                        if (!android.text.TextUtils.isEmpty(ui.selectedColor)) {
                            ui.colorAdapter?.selectedPosition = position
                            ui.colorAdapter?.notifyDataSetChanged()
                        }
                    }
                    val colorSelectWindow = ColorSelectWindow(
                        emptyList(),
                        colorItem,
                        colorSelectHandler,
                        false,
                        null,
                        null,
                        itemClickHandler,
                        ColorItemHandler(ui, 1),
                        false
                    )
                    val recyclerView = colorAdapter.recyclerView
                    // The cast throws unless the adapter's recycler view sits in a
                    // FragmentActivity context, whose support fragment manager hosts the picker
                    // under the tag ColorSelectWindow.
                    colorSelectWindow.show(
                        (recyclerView.getContext() as androidx.fragment.app.FragmentActivity).getSupportFragmentManager(),
                        "ColorSelectWindow"
                    )
                } else {
                    if (colorItems[position].name == "original_logo_color") {
                        binding.popMessage.visibility = android.view.View.VISIBLE
                    }
                    // orEmpty passes an empty string when the row has no colour. The clicked row
                    // then becomes the adapter's selection and the whole list is redrawn.
                    ui.applyColor(colorItems[position].color.orEmpty())
                    val colorAdapter = ui.colorAdapter
                    colorAdapter?.selectedPosition = position
                    colorAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onItemClicked(
        recyclerView: androidx.recyclerview.widget.RecyclerView?,
        position: Int,
        v: android.view.View
    ) {
        when (kind) {
            0 -> {
                val adapter = owner as com.zalrolix.ucd.view.UCDPageTitleView.TitlesAdapter
                val ui = payload as com.zalrolix.ucd.view.UCDPageTitleView
                Log.d("UCDEditDesignView", "title click position = $position")
                // The title list is redrawn before any check, so it refreshes even when a branch
                // below returns early.
                adapter.notifyDataSetChanged()
                // When the clicked panel's key is back, upgradeCardstock is 0 and sideType is
                // single in any letter case, the page is not selected here. The click goes to
                // onCheckDataComplete with UCDDispatchCallback kind 4, which calls clickBack only
                // on true, or straight to clickBack when no check is set.
                if (ui.panels?.getOrNull(position)?.key == "back" &&
                    ui.fullData?.ucdConfigurations?.flags?.upgradeCardstock == 0 &&
                    "single".equals(ui.fullData?.ucdConfigurations?.sideType, ignoreCase = true)
                ) {
                    val onCheckDataComplete = ui.onCheckDataComplete
                    if (onCheckDataComplete != null) {
                        onCheckDataComplete(UCDDispatchCallback(ui, 4))
                    } else {
                        ui.clickBack()
                    }
                    return
                }
                // When hasNoEditPhoto holds for the first front subtemplate of a single-card
                // product, the click passes getFirstNoEditPhoto's result to addPhoto, if both
                // exist. It then stops without changing page.
                if (isSingleCardProduct(ui.fullData) &&
                    ui.fullData?.ucdTemplate?.subTemplates?.firstOrNull { it.isFront() }.hasNoEditPhoto()
                ) {
                    val addPhoto = ui.addPhoto
                    if (addPhoto != null) {
                        ui.fullData?.ucdTemplate?.subTemplates?.firstOrNull {
                            it.isFront()
                        }.getFirstNoEditPhoto()?.let(addPhoto)
                    }
                    return
                }
                // The preview tab is matched by text, so a match needs the title to equal the
                // ucd_preview string uppercased with Locale.ROOT. The click then goes to the check
                // as TitleVisibilityCallback kind 1, or to checkTextComplete directly.
                if (ui.showPreview &&
                    ui.getTitleAtPosition(position)
                    == ui.resources.getString(R.string.ucd_preview).uppercase(Locale.ROOT)
                ) {
                    val onCheckDataComplete = ui.onCheckDataComplete
                    if (onCheckDataComplete != null) {
                        onCheckDataComplete(TitleVisibilityCallback(ui, position, 1))
                    } else {
                        ui.checkTextComplete(position)
                    }
                    return
                }
                // With a check set, position 0 is selected at once and every later position waits
                // on the check through TitleVisibilityCallback kind 2. Without a check, any
                // position is selected.
                val onCheckDataComplete = ui.onCheckDataComplete
                if (onCheckDataComplete != null) {
                    if (position > 0) {
                        (onCheckDataComplete)(TitleVisibilityCallback(ui, position, 2))
                        return
                    }
                    ui.selectPage(position)
                } else {
                    ui.selectPage(position)
                }
            }
            else -> {
                val ui = owner as com.zalrolix.ucd.view.UCDUniversalPageTitleView
                val adapter = payload as com.zalrolix.ucd.view.UCDUniversalPageTitleView.TabsAdapter
                // getOrNull gives null for an out-of-range position, and its caption then counts
                // as empty.
                val side_tab = ui.sideTabs?.getOrNull(position)
                // A tab scrolls into view when its caption names a template that
                // findTemplateByTabLocationName finds, or when the caption is empty; any other tab
                // triggers the upgrade alert.
                if (UCDTabs.findTemplateByTabLocationName(
                        ui.fullData, side_tab?.caption.orEmpty()
                    ) != null ||
                    side_tab?.caption.orEmpty().isEmpty()
                ) {
                    adapter.notifyDataSetChanged()
                    ui.scrollToPosition(position)
                    return
                }
                // Reaching here means the caption is non-empty, so side_tab is non-null and the !!
                // cannot throw.
                ui.showUpgradeAlert(side_tab!!)
            }
        }
    }
}
