/*
 * Draws a border, with an optional close button, around the raster object of a sub-template that
 * currently has focus. bindRaster stores the template, configurations, preview flag and focus
 * state, then asks getRasterObject for the matching raster. If one is found, this view is sized to
 * the raster's slot plus borderPadding on each side. It then lays out a background and, unless
 * isUniversalMdProduct holds for the configurations, a close button at the background's top-right
 * corner. Otherwise the view and both children are hidden. Layout is only computed in bindRaster,
 * so it must be called again whenever focus, template or scale change.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.TouchDelegate
import android.widget.FrameLayout
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.IRaster
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.utils.calRasterParamBySlot
import com.zalrolix.ucd.utils.isUniversalMdProduct

class UCDRasterBorderView
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = DEFAULT_FLAGS,
    ) : FrameLayout(context, attrs, defStyle) {
        companion object {
            private const val DEFAULT_FLAGS = 0
        }

        var onRasterDelete: ((IRaster) -> Unit)? = null
        private val backgroundView = ImageView(context)
        private val closeView = ImageView(context)
        private var subTemplate: UCDSubTemplate? = null
        private var configurations: UCDConfigurations? = null
        // How far the background and the close button reach beyond each edge of the raster slot.
        private val borderOffset: Int =
            DeviceUtil.getDimensionPixelSize(
                AppInfo.getApplication(),
                R.dimen.dp_3,
            )
        // Added to the raster slot on every side of this view's bounds, and also set as padding,
        // so a child with zero margins starts at the raster's edge.
        private val borderPadding: Int =
            DeviceUtil.getDimensionPixelSize(
                AppInfo.getApplication(),
                R.dimen.dp_8,
            )
        private var previewStatus: Boolean = false
        private var nonDataState: UCDNonDataUIState? = null

        init {
            backgroundView.setBackgroundResource(R.drawable.ucd_asset_bg)
            closeView.setImageResource(R.drawable.ucd_close)
            closeView.setBackgroundResource(R.color.ucd_text_border)
            DeviceUtil.getDimensionPixelSize(
                AppInfo.getApplication(),
                R.dimen.dp_1,
            ).let {
                // Insets the close icon inside its colored background square.
                closeView.setPadding(it, it, it, it)
            }
            closeView.setOnClickListener(
                ActionClickListener(context, 2, closeView, this),
            )
        }

        fun bindRaster(
            uiState: UCDViewModelUIState?,
            subTemplate: UCDSubTemplate?,
            configurations: UCDConfigurations?,
            previewStatus: Boolean,
            nonDataState: UCDNonDataUIState?,
        ) {
            // FrameLayout skips its own drawing by default; this turns that drawing back on.
            setWillNotDraw(false)
            this.subTemplate = subTemplate
            this.configurations = configurations
            this.previewStatus = previewStatus
            this.nonDataState = nonDataState
            // The fields above must be stored first, because getRasterObject reads them.
            if (getRasterObject() != null) {
                // A missing UI state counts as scale 1.0; the label lets the close-button math
                // below read this params object's expanded width.
                calRasterParamBySlot(getRasterObject(), uiState?.clientScale ?: 1.0).run params@{
                    // For a slot of width W, this view becomes W + 2*borderPadding wide and shifts
                    // left and up by borderPadding, so the raster sits just inside the padding.
                    leftMargin -= borderPadding
                    topMargin -= borderPadding
                    width += borderPadding * 2
                    height += borderPadding * 2
                    layoutParams = this
                    visibility = VISIBLE
                    closeView.visibility = VISIBLE
                    backgroundView.visibility = VISIBLE

                    // Children reach into the padding through negative margins; this keeps them
                    // from being cut off at the padding edge.
                    clipToPadding = false
                    setPadding(borderPadding, borderPadding, borderPadding, borderPadding)
                    // Guards against adding the same child again on rebind, since addView throws
                    // for a view that already has a parent.
                    if (backgroundView.parent == null) {
                        addView(backgroundView)
                    }
                    // Margins are measured from the padding edge, so -borderOffset puts the
                    // background borderOffset outside the raster. The width becomes W +
                    // 2*borderPadding + 2*(borderOffset - borderPadding) = W + 2*borderOffset.
                    FrameLayout.LayoutParams(this).run {
                        leftMargin = (-borderOffset)
                        topMargin = (-borderOffset)
                        width += (borderOffset - borderPadding) * 2
                        height += (borderOffset - borderPadding) * 2
                        backgroundView.layoutParams = this
                    }
                    // When this check is true the close button is never added, even though it was
                    // made visible above.
                    if (!isUniversalMdProduct(this@UCDRasterBorderView.configurations)) {
                        if (closeView.parent == null) {
                            addView(closeView)
                        }
                        // this@run below is the close button's side length s, read from
                        // R.dimen.dp_10.
                        DeviceUtil.getDimensionPixelSize(
                            AppInfo.getApplication(),
                            R.dimen.dp_10,
                        ).run {
                            // (W + 2*borderPadding) - s + borderOffset - 2*borderPadding = W - s +
                            // borderOffset, so the button's right edge sits flush with the
                            // background's right edge. A top of -borderOffset matches the
                            // background's top.
                            val closeViewLeft =
                                this@params.width - this@run +
                                    borderOffset -
                                    borderPadding * 2
                            val closeViewTop = -borderOffset
                            FrameLayout.LayoutParams(this@run, this@run).run {
                                leftMargin = closeViewLeft
                                topMargin = closeViewTop
                                closeView.layoutParams = this
                            }
                            // The rect is built from the same margin values. It starts
                            // borderPadding before the button's left and top margins and spans s +
                            // borderOffset + 3*borderPadding in each direction, widening the
                            // tappable area.
                            touchDelegate =
                                TouchDelegate(
                                    Rect(
                                        closeViewLeft - borderPadding,
                                        closeViewTop - borderPadding,
                                        closeViewLeft + borderOffset + this@run + borderPadding * 2,
                                        closeViewTop + this@run + borderOffset + borderPadding * 2,
                                    ),
                                    closeView,
                                )
                        }
                    }
                }
            } else {
                // Reached in preview mode, when there is no raster list, or when no raster matches
                // the focus.
                visibility = GONE
                closeView.visibility = GONE
                backgroundView.visibility = GONE
            }
        }

        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
        }

        // Returns null in preview mode or when the sub-template has no raster list. Otherwise it
        // returns the first raster whose id and sub-template id both equal those of the focused
        // raster.
        fun getRasterObject(): IRaster? {
            if (previewStatus) {
                Log.d("UCDRasterBorderView", "isPreviewStatus = true, don't show raster border")
                return null
            }
            val rasterList = subTemplate?.rasterObjects ?: return null
            val focusRasterId = nonDataState?.currentFocusedRasterObject?.rasterId
            val subTempId = nonDataState?.currentFocusedRasterObject?.subTempId
            return rasterList.firstOrNull {
                // With no focus state both ids are null, so only a raster whose id and
                // subTemplateId are null would match.
                it.id == focusRasterId && it.subTemplateId == subTempId
            }
        }
    }
