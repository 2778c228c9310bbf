/*
 * Drives the top toolbar's undo, redo, add text, add logo, add QR and covers groups from a
 * MenuBarUIState. updateMenu first runs updateItemStates to set visibility, enabled flags and
 * dimming. It then sizes labels and icons from the screen width and binds click listeners. Last it
 * applies the logo and covers rules, so later steps override earlier visibility. One label is put
 * in auto-size mode and has a task posted for it, and matchTextSizes copies a chosen label's size
 * onto the other tagged labels.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdTopEditMenuBinding
import com.zalrolix.ucd.model.MenuBarType
import com.zalrolix.ucd.model.MenuBarUIState
import com.zalrolix.utils.findAllViewsWithTag
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 顶部编辑菜单(撤销，重做，添加文本，添加Logo，添加二维码和封面)
 */
class UCDTopEditMenuView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = DEFAULT_FLAG
) : FrameLayout(context, attributeSet, defStyle) {

    companion object {
        private const val DEFAULT_FLAG = 0
    }

    /**
     * Inflated and attached to this layout while the object is constructed, so every view
     * reference below is ready once the constructor returns.
     */
    val binding = UcdTopEditMenuBinding.inflate(LayoutInflater.from(context), this, true)

    private fun setAutoSizeProperty(view: AppCompatTextView) {
        // Uniform auto-size from 6 to 18 sp in steps of 1.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, 6, 18, 1, TypedValue.COMPLEX_UNIT_SP)
    }

    /**
     * Auto-size must be switched off first because TextView ignores setTextSize while auto-size is
     * on. The size is copied in pixels because textSize returns pixels, and the reference view
     * itself keeps its own mode.
     */
    fun matchTextSizes(text: TextView) {
        binding.rootView.findAllViewsWithTag("top_edit_item_text").forEach {
            if (it is AppCompatTextView && it != text) {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.textSize)
            }
        }
    }

    fun updateMenu(
        menuBarState: MenuBarUIState, undoAction: (Int) -> Unit, redoAction: (Int) -> Unit,
        addTextAction: (Int) -> Unit, addLogoAction: (Int) -> Unit, addQRCODEAction: (Int) -> Unit, coversAction: (Int) -> Unit
    ) {
        updateItemStates(menuBarState)

        val screenSize = DeviceUtil.getScreenSize(context)
        val screenWidth = screenSize.width
        // The screen is split into five equal slots, so a 1080 px wide screen gives 216 px per
        // item.
        val itemWidth = screenWidth / 5.0f
        // With 216 px items, 216 × 16 / 28 ≈ 123.4, which rounds to 123 px for the undo and redo
        // labels.
        val textMaxWidth = (itemWidth * (16.0f / 28.0f)).roundToInt()
        // 216 / 4.5 = 48 px, and the smaller of that and the dp_20 dimension in pixels is used.
        val iconMaxWidth = min(itemWidth / 4.5f, DeviceUtil.getDimensionPixelSize(AppInfo.application, R.dimen.dp_20).toFloat())
        // This is the item width minus two dp_5 margins and the icon, so 216 px, a 48 px icon and
        // a dp_5 of 15 px give 216 − 30 − 48 = 138 px.
        val otherMaxWidth = (itemWidth - DeviceUtil.getDimensionPixelSize(AppInfo.application, R.dimen.dp_5) * 2 - iconMaxWidth).roundToInt()
        Log.d("UCDTopEditMenuView", "tvLeftMaxSize = $textMaxWidth, screenWidth = $screenWidth")

        with(binding) {
            //限制tv最大尺寸
            tvUndo.maxWidth = textMaxWidth
            tvRedo.maxWidth = textMaxWidth
            tvAddLogo.maxWidth = otherMaxWidth
            tvAddText.maxWidth = otherMaxWidth
            // limit the icon's max width.
            rootView.findAllViewsWithTag("top_edit_item_icon").forEach {
                if (it is ImageView) {
                    it.maxWidth = iconMaxWidth.toInt()
                }
            }
            // Each listener wraps the caller's action with its own fixed number, and setting it
            // again on each call replaces the previous callback.
            groupUndo.setOnClickListener(ViewClickDispatcher(undoAction, 3))
            groupRedo.setOnClickListener(ViewClickDispatcher(redoAction, 4))
            groupAddText.setOnClickListener(ViewClickDispatcher(addTextAction, 5))
            groupAddQr.setOnClickListener(ViewClickDispatcher(addQRCODEAction, 6))

            val addLogoItem = menuBarState.leftMenuBar.firstOrNull { it.type == MenuBarType.AddLogo }
            if (addLogoItem != null) {
                groupAddLogo.isVisible = true
                groupAddLogo.setOnClickListener(ViewClickDispatcher(addLogoAction, 7))
            } else {
                // Hidden explicitly here because updateItemStates only ever shows the logo group
                // and never hides it.
                groupAddLogo.isVisible = false
            }

            // 有Logo时对添加Logo文字自动缩放，否则对添加文字自动缩放，随后统一其它文字大小
            val hasAddLogo = menuBarState.leftMenuBar.any { it.type == MenuBarType.AddLogo }
            if (hasAddLogo) {
                setAutoSizeProperty(tvAddLogo)
                // Posted rather than run now, so it executes from the view's message queue after
                // the current update returns.
                tvAddLogo.post(TopEditMenuClickTask(this@UCDTopEditMenuView, 0))
            } else {
                setAutoSizeProperty(tvAddText)
                tvAddText.post(TopEditMenuClickTask(this@UCDTopEditMenuView, 1))
            }

            // 存在封面项时，隐藏其它控件
            val coverItem = menuBarState.leftMenuBar.firstOrNull { it.type == MenuBarType.Covers }
            // Covers mode overrides everything set above, and only the covers group stays visible.
            if (coverItem != null) {
                groupRedo.isVisible = false
                groupUndo.isVisible = false
                groupAddText.isVisible = false
                groupAddQr.isVisible = false
                groupAddLogo.isVisible = false

                groupCovers.isVisible = true
                groupCovers.setOnClickListener(ViewClickDispatcher(coversAction, 8))
                return
            } else {
                // Cleared here because updateItemStates only shows covers when the item is
                // present.
                groupCovers.isVisible = false
            }
        }
    }

    /**
     * 更新状态；如果存在，则显示，并更新可用状态
     */
    fun updateItemStates(menuBarState: MenuBarUIState) {
        with(binding) {
            //如果存在，则显示，并更新其显示状态
            val undoItem = menuBarState.leftMenuBar.any { it.type == MenuBarType.Undo }
            // Undo and redo are hidden when absent from the list, but the add-text and QR groups
            // get no such reset and keep their previous visibility.
            groupUndo.isVisible = undoItem
            val redoItem = menuBarState.leftMenuBar.any { it.type == MenuBarType.Redo }
            groupRedo.isVisible = redoItem
            menuBarState.leftMenuBar.forEach {
                when (it.type) {
                    MenuBarType.Undo -> {
                        groupUndo.isEnabled = it.isEnabled
                        // Disabled items stay visible at half opacity, and enabled ones are
                        // restored to full opacity.
                        if (it.isEnabled) groupUndo.alpha = 1.0f else groupUndo.alpha = 0.5f
                        groupUndo.isVisible = true
                    }

                    MenuBarType.Redo -> {
                        groupRedo.isEnabled = it.isEnabled
                        if (it.isEnabled) groupRedo.alpha = 1.0f else groupRedo.alpha = 0.5f
                        groupRedo.isVisible = true
                    }

                    // These types have no group in this toolbar and are ignored.
                    MenuBarType.Layout, MenuBarType.Shape, MenuBarType.CustomColors, MenuBarType.ZOOM -> {}

                    MenuBarType.AddText -> {
                        groupAddText.isEnabled = it.isEnabled
                        if (it.isEnabled) groupAddText.alpha = 1.0f else groupAddText.alpha = 0.5f
                        groupAddText.isVisible = true
                    }

                    // Logo and QR items only toggle visibility, and their isEnabled is not
                    // applied.
                    MenuBarType.AddLogo -> {
                        groupAddLogo.isVisible = true
                    }

                    MenuBarType.AddQRCODE -> groupAddQr.isVisible = true
                    MenuBarType.Covers -> groupCovers.isVisible = true
                }
            }
        }
    }
}
