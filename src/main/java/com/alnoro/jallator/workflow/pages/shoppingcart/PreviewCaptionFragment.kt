/*
 * Draws a scaled 3:2 preview of the back-print caption in a greyed edit field, with the photo date
 * set below it. The preview box size, caption area, margins, typeface, line height span and text
 * size all come from LivePreviewCaptionActivity's companion fields, so onCreate there must run
 * before this view is created. The caption comes in through arguments or the caption field. The
 * activity reads contentEditText to capture the wrapped text on Next.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.MDBaseFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.CustomEditText
import com.zalrolix.screens.mydeals.upsell.product.custommessage.MDLineHeightSpan

class PreviewCaptionFragment : MDBaseFragment() {

    /**
     * Set from arguments in onCreate or by the activity, and applied to the edit field only in
     * onViewCreated.
     */
    @JvmField var caption = ""

    /**
     * Exposed so the activity can read the text and its layout's line breaks.
     */
    @JvmField var contentEditText: CustomEditText? = null
    var dateView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val caption = it.getString("caption", "")
            this.caption = caption
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_live_preview_caption, container, false)
    }

    override fun trackPageView() {
        // do nothing
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Rebuilds the activity menu so the preview's Continue and live chat items replace the
            // editor's Done.
            activity?.invalidateOptionsMenu()
            view?.post {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.invalidateOptionsMenu()
        //获取实际长宽
        val width =  (DeviceUtil.getScreenSize(requireContext(), true).width - DeviceUtil.dp2px(12f) - 2 * LivePreviewCaptionActivity.margin).toFloat()
        val height = width / 1.5f

        // The root includes the margin on both sides; for example a width of 900 gives a height of
        // 600 and a root of 600 plus twice the margin.
        val fullHeight = height + LivePreviewCaptionActivity.margin * 2f
        val leftMargin = width * LivePreviewCaptionActivity.captionArea.left
        val topMargin = height * LivePreviewCaptionActivity.captionArea.top
        val root = view.findViewById<FrameLayout>(R.id.root_layout)
        val params = root.layoutParams
        params.height = fullHeight.toInt()
        root.layoutParams = params

        // A matte finish on the first cart item switches the background to the matte artwork.
        if(LivePreviewCaptionActivity.isMatteFinish()){
            view.findViewById<ImageView>(R.id.iv_caption_bg)?.run {
                setImageResource(R.drawable.icon_fp_backprint_preview_matte)
            }
        }

        dateView = view.findViewById<TextView>(R.id.tv_date).apply {
            var lp = layoutParams as? FrameLayout.LayoutParams
            lp?.rightMargin = leftMargin.toInt()
            // The date sits above a band of (1 - 0.86) of the height, which is 84px when the
            // height is 600, and is inset from the right by the caption's left margin.
            lp?.bottomMargin =  (height * (1 - LivePreviewCaptionActivity.dateArea.bottom)).toInt()
            layoutParams = lp
            setText(LivePreviewCaptionActivity.backprintCaptionUi?.photoDate)
            typeface = LivePreviewCaptionActivity.captionFont.getTypeface()
            letterSpacing = LivePreviewCaptionActivity.captionFont.defaultLetterSpacing
            setOnClickListener {
                // Tapping the date only raises the edit button above the other views.
                view.findViewById<View>(R.id.btn_edit_caption)?.run {
                    bringToFront()
                }
            }
        }
        view.findViewById<FrameLayout>(R.id.caption_container).apply {
            var lp = layoutParams as FrameLayout.LayoutParams
            lp.setMargins(LivePreviewCaptionActivity.margin, LivePreviewCaptionActivity.margin, LivePreviewCaptionActivity.margin, LivePreviewCaptionActivity.margin)
            layoutParams = lp
        }
        view.findViewById<FrameLayout>(R.id.caption_parent).apply {
            var lp = layoutParams as FrameLayout.LayoutParams
            lp.leftMargin = leftMargin.toInt()
            lp.rightMargin = leftMargin.toInt()
            lp.topMargin = topMargin.toInt()
            // Matches the caption height used in the activity, for example 600 × 0.78 = 468px, so
            // the fitted lines fill this box.
            lp.height = (height * LivePreviewCaptionActivity.captionArea.height()).toInt()
            layoutParams = lp
        }
        view.findViewById<CustomEditText>(R.id.content_layout).run {
            val mPaint = Paint()
            val colorMatrix = ColorMatrix()

            // 设置饱和度为0，完全变为灰色
            colorMatrix.setSaturation(0f)
            mPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            // 使用硬件图层并应用灰度画笔
            setLayerType(View.LAYER_TYPE_HARDWARE, mPaint)
            // Caps the caption at 1048 characters.
            filters = arrayOf(InputFilter.LengthFilter(1048))
            typeface = LivePreviewCaptionActivity.captionFont.getTypeface()
            letterSpacing = LivePreviewCaptionActivity.captionFont.defaultLetterSpacing
            // Without a calculator the field keeps its default line height and spacing, and only
            // the text size below is applied.
            LivePreviewCaptionActivity.fontSizeCalculator?.let {
                lineHeightSpan =
                    MDLineHeightSpan(
                        this,
                        it.fontSize.toInt(),
                        LivePreviewCaptionActivity.captionFont
                    )
                setLineSpacing(it.lineSpacing, 1f)
            }
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                LivePreviewCaptionActivity.textSize
            )
            setText(caption)
            contentEditText = this
        }
        view.findViewById<View>(R.id.btn_edit_caption)?.setOnClickListener {
            (activity as LivePreviewCaptionActivity).showEditFragment(caption, false)
        }
    }

    override fun release() {

    }
}
