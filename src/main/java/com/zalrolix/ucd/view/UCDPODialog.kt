/*
 * Shows a dialog whose foreground image is fitted to the screen, with three buttons and a price
 * label placed over it as fractions of that fitted size. onCreate computes the fitted size into
 * scaledWidth and scaledHeight, builds the item list on layoutData, and starts the image load.
 * When the load completes, layoutSlots either places those items through addLayoutItems or, when
 * slots exist, creates a UCDCalendarView per slot and posts each one's placement to the main
 * queue. Every position is multiplied by scaledWidth or scaledHeight, so the fitted size must be
 * set before either layout method runs.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import com.zalrolix.mydeaslib.databinding.UcdDialogPoBinding
import com.zalrolix.ucd.fragment.CalendarUpgradeDialogActions
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.model.UCDLayoutDataItem
import com.zalrolix.ucd.model.UCDUpgradePOLayoutData
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class UCDPODialog(
    context: Context,
    @JvmField val layoutData: UCDUpgradePOLayoutData,
    private val uiState: UCDViewModelUIState?,
    private val fullData: UCDFullData?
) : Dialog(context) {

    /**
     * Set by the owner; when a callback is null its button only dismisses the dialog.
     */
    var onUpgradeClick: (() -> Unit)? = null
    var onNoThanksClick: (() -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    /**
     * Set in onCreate from calculateFittedSize; both are 0 before that.
     */
    @JvmField var scaledWidth = 0
    @JvmField var scaledHeight = 0
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: UcdDialogPoBinding

    // Fits the layout's size into the screen minus a margin on each side
    fun calculateFittedSize(): Pair<Int, Int> {
        val screenSize = DeviceUtil.getScreenSize(context)
        val horizontalPadding = DeviceUtil.dp2px(30f) * 2
        val verticalPadding = DeviceUtil.dp2px(30f) * 2
        // coerceAtLeast(1) keeps the available area positive even when the margins exceed the
        // screen.
        val availableWidth = (screenSize.width - horizontalPadding).coerceAtLeast(1)
        val availableHeight = (screenSize.height - verticalPadding).coerceAtLeast(1)

        val imageWidth = layoutData.width
        val imageHeight = layoutData.height

        // Width is fitted first, then height if it overflows. Screen 1080×1920 with 90 px margins
        // leaves 900×1740: a 600×1000 image scales 1.5 to 900×1500, while 600×1400 would be
        // 900×2100, so it rescales by 1740/1400 to 746×1740.
        if (imageWidth != null && imageWidth > 0) {
            val scale = availableWidth.toFloat() / imageWidth.toFloat()
            var finalWidth = (imageWidth * scale).roundToInt().coerceAtLeast(1)
            // Without a valid height the fitted height is 0.
            var finalHeight = if (imageHeight != null && imageHeight > 0)
                (imageHeight * scale).roundToInt()
            else
                0

            if (imageHeight != null && imageHeight > 0 && finalHeight > availableHeight) {
                val heightScale = availableHeight.toFloat() / imageHeight.toFloat()
                finalWidth = (imageWidth * heightScale).roundToInt().coerceAtLeast(1)
                finalHeight = (imageHeight * heightScale).roundToInt()
            }
            return Pair(finalWidth, finalHeight)
        }

        // Without a valid width the dialog takes the full available width, and the height is
        // clamped to the available height or is 0.
        val fallbackHeight = imageHeight?.takeIf { it > 0 }?.coerceAtMost(availableHeight) ?: 0
        return Pair(availableWidth, fallbackHeight)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = UcdDialogPoBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // Must come before the layout items and root parameters below, since their fractions
        // multiply these values.
        val fittedSize = calculateFittedSize()
        scaledWidth = fittedSize.first
        scaledHeight = fittedSize.second

        // A transparent window background leaves only the inflated content visible.
        window?.setBackgroundDrawableResource(R.color.transparent)

        // A left margin of -1.0 centers the item horizontally
        val layoutItems = mutableListOf<UCDLayoutDataItem>()
        // Widths, heights and margins are fractions of the fitted size. Each button runs its
        // callback (upgrade, no thanks, close), or only dismisses the dialog when none is set.
        layoutItems.add(
            UCDLayoutDataItem(
                layoutData.addMoreBtnWidth, layoutData.addMoreBtnHeight,
                -1.0, layoutData.addMoreBtnTop, TextView(context).apply {
                    setOnClickListener {
                        // invoke returns Unit, never null, so dismiss runs only when no callback
                        // is set; a set callback must dismiss the dialog itself if that is wanted.
                        onUpgradeClick?.invoke() ?: dismiss()
                    }
                })
        )
        layoutItems.add(
            UCDLayoutDataItem(
                layoutData.noThanksBtnWidth, layoutData.noThanksBtnHeight,
                -1.0, layoutData.noThanksBtnTop, TextView(context).apply {
                    setOnClickListener {
                        onNoThanksClick?.invoke() ?: dismiss()
                    }
                })
        )
        layoutItems.add(
            UCDLayoutDataItem(
                layoutData.closeBtnWidth, layoutData.closeBtnHeight,
                layoutData.closeBtnLeft, layoutData.closeBtnTop, TextView(context).apply {
                    setOnClickListener {
                        onCloseClick?.invoke() ?: dismiss()
                    }
                })
        )
        layoutItems.add(
            UCDLayoutDataItem(
                layoutData.priceTextWidth, layoutData.priceTextHeight,
                layoutData.priceTextLeft ?: -1.0, layoutData.priceTextTop, AppCompatTextView(context).apply {
                    // The label's text shrinks from 18 sp down to 6 sp, in 1 sp steps, to fit the
                    // box it is given.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        this, 6, 18, 1, TypedValue.COMPLEX_UNIT_SP
                    )
                    gravity = Gravity.CENTER
                    text = layoutData.priceText ?: ""
                    setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                })
        )
        // Stored on layoutData, where addLayoutItems reads it; each onCreate replaces the list.
        layoutData.layoutDataList = layoutItems

        val rootLayoutParams = binding.root.layoutParams
        rootLayoutParams.width = scaledWidth
        rootLayoutParams.height = scaledHeight

        val foregroundImage = binding.image

        // Only completion triggers layout here; if no URL is set, nothing is placed.
        val listener = object : SimpleFPImageLoadingListener() {
            @SuppressLint("LongLogTag")
            override fun onLoadingComplete(
                imageUri: String?,
                view: View?,
                loadedImage: Bitmap?
            ) {
                try {
                    layoutSlots()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }
        layoutData.url?.let { imageUrl ->
            FPImageLoader.instance.displayImageWithListener(
                FPDisplayImageOptions.Builder().isAutoNightMode(true)
                    .cacheOnDisk(true).build(),
                imageUrl,
                foregroundImage,
                listener
            )
        } ?: run {
            Log.e(
                TAG,
                " loadForegroundImage url = ${layoutData.url} ",
            )
        }
    }

    fun addLayoutItems() {
        // A null fraction counts as 0. A negative left fraction becomes a negative pixel value,
        // which takeIf rejects, so the item is centered: a width of 0.6 in 900 px gives (900 ×
        // 0.4) / 2 = 180.
        layoutData.layoutDataList?.forEach { layoutData ->
            val layoutParams = FrameLayout.LayoutParams(
                ((layoutData.width ?: 0.0) * scaledWidth).toInt(),
                ((layoutData.height ?: 0.0) * scaledHeight).toInt()
            )
            val marginLeft = ((layoutData.marginLeft
                ?: 0.0) * scaledWidth).toInt().takeIf { it >= 0 }
                ?: (scaledWidth * (1 - (layoutData.width
                    ?: 0.0)) / 2).toInt()
            layoutParams.leftMargin = marginLeft
            layoutParams.topMargin = ((layoutData.marginTop
                ?: 0.0) * scaledHeight).toInt()
            layoutData.itemView?.let { childView ->
                (childView.parent as? ViewGroup)?.removeView(childView)
                binding.container.addView(childView, layoutParams)
            }
        }
    }

    /**
     * Set once slots are placed so a second completion callback does not add the calendar views
     * again; it is never reset.
     */
    var slotsLoaded = false

    @JvmField var cachedTemplate1: CalendarUpgradeDialogActions? = null
    @JvmField var cachedTemplate2: CalendarUpgradeDialogActions? = null
    @JvmField var cachedTemplate3: CalendarUpgradeDialogActions? = null

    fun layoutSlots() {
        val slots = layoutData.slots
        // Without slots the plain items are placed, and this path has no guard against repeats.
        if (slots.isNullOrEmpty()) {
            addLayoutItems()
            return
        }
        if (slotsLoaded) return
        slotsLoaded = true
        slots.forEachIndexed { index, slot ->
            val subTemplate = fullData?.ucdTemplate?.subTemplates?.firstOrNull {
                it.id == (slot.pageSubTemplateId ?: 0)
            }
            // For example, a slot width of 0.5 of 900 px gives 450; with webW 300 the scale is
            // 1.5, and webH 200 gives viewH 600, so the layout height is 300.
            val viewW = ceil((slot.width ?: 0.0) * scaledWidth).toInt()
            val viewScale = viewW.toDouble() / (subTemplate?.webW ?: 1.0)
            val viewH = ((subTemplate?.webH ?: 0.0) * viewScale) * 2
            val marginTop = floor((slot.pageGap ?: 0.0) * scaledHeight)
            // The slot's copy of the UI state carries a clientScale that matches its own width; a
            // null uiState gives null.
            val viewModelUIState = uiState?.copy(
                clientScale = viewScale
            )
            val child = when {
                else -> {
                    UCDCalendarView(context)
                }
            }
            val layoutParams =
                FrameLayout.LayoutParams(viewW, (viewH / 2).roundToInt())
            child.initView(
                subTemplate,
                viewModelUIState,
                fullData,
                initParam = BaseUCDInitParam(layoutParams, false)
            )
            try {
                // A failed post is logged and the loop continues with the next slot.
                AppInfo.application.postInMainQuery(SlotPlacementTask(
                    viewH, viewW, slot, this , child))
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        // Queued with a 200 ms delay, after the loop has posted every slot's placement.
        AppInfo.application.postInMainQueryDelay(CallbackRunnable(this, 1), 200)
    }

    companion object {
        private const val TAG = "UCDPODialog"
        const val DEFAULT_INDEX = 0
    }

}
