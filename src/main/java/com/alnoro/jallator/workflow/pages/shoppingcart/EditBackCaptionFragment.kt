/*
 * Shows an editor for the back-print caption, laid out to match the back of the printed photo.
 * onCreate reads the caption and hint from the fragment arguments. onViewCreated then sizes the
 * preview from the screen width and reads the caption area, date area, font, text size, line count
 * and finish from static members of LivePreviewCaptionActivity, so those must already be set when
 * the view is created. A TextWatcher keeps the text and cursor from before each edit and puts them
 * back when an edit reaches four or more lines. The edit text is kept in captionEditText once the
 * view exists.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.MDBaseEditTextFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.CustomEditText
import com.zalrolix.screens.mydeals.upsell.product.custommessage.MDLineHeightSpan
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator

@StabilityInferred(parameters = 0)
class EditBackCaptionFragment : MDBaseEditTextFragment() {
    init {
        // Return values are not used.
        DeviceUtil.dp2px(8f)
        DeviceUtil.dp2px(2f)
    }

    /**
     * Filled from the "hint" argument in onCreate and applied to the edit text in onViewCreated;
     * empty when the argument is absent.
     */
    var hint: String = ""
    /**
     * Starting caption from the arguments; onViewCreated puts it in the edit text with the cursor
     * at its end, and the watcher below never writes edits back here.
     */
    @JvmField var caption: String = ""

    /**
     * Assigned only at the end of onViewCreated, so it is null before the view is built.
     */
    @JvmField var captionEditText: CustomEditText? = null
    var dateView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // getString with a default returns "" both when the key is missing and when it maps to
            // null.
            caption = bundle.getString("caption", "")
            hint = bundle.getString("hint", "")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_fp_edit_back_caption,
            container,
            false
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only when the fragment is shown again are the menu rebuilt and the runnable posted, so
        // it runs after pending view work.
        if (!hidden) {
            activity?.invalidateOptionsMenu()
            view?.post(ShowKeyboardRunnable(this, 1))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.invalidateOptionsMenu()

        // For example, with a screen width of 1000, dp2px(12f) giving 36 and a margin of 20,
        // photoWidth is 1000 - 36 - 40 = 924, height is 616 and the root layout is 616 + 40 = 656
        // px tall.
        val photoWidth =
            DeviceUtil.getScreenSize(requireContext(),true).width - DeviceUtil.dp2px(12f) - LivePreviewCaptionActivity.margin * 2
        val height = photoWidth / 1.5f

        val btmlayoutHeight = photoWidth / 1.5f + LivePreviewCaptionActivity.margin * 2


        // captionArea holds fractions of the photo, so they are scaled by the photo width and
        // height to get pixel offsets.
        val captionLeft = LivePreviewCaptionActivity.captionArea.left * photoWidth
        val captionTop = LivePreviewCaptionActivity.captionArea.top * height
        val root_layout: FrameLayout = view.findViewById<FrameLayout>(R.id.root_layout)
        val params = root_layout.layoutParams
        params.height = btmlayoutHeight.toInt()
        root_layout.layoutParams = params

        val isMatte = LivePreviewCaptionActivity.isMatteFinish()
        if (isMatte) {
            view.findViewById<ImageView>(R.id.iv_caption_bg)
                .setImageResource(R.drawable.icon_fp_backprint_preview_matte)
        }

        val iv_edit_bg: ImageView = view.findViewById<ImageView>(R.id.iv_edit_bg)
        dateView = view.findViewById<TextView>(R.id.tv_date)
        view.findViewById<ImageView>(R.id.btn_delete_caption)
            .setOnClickListener(ShoppingCartClickListener(this, 1))

        val caption_container = view.findViewById<FrameLayout>(R.id.caption_container)
        var params1 = caption_container.layoutParams as FrameLayout.LayoutParams
        params1.setMargins(
            LivePreviewCaptionActivity.margin,
            LivePreviewCaptionActivity.margin,
            LivePreviewCaptionActivity.margin,
            LivePreviewCaptionActivity.margin
        )
        caption_container.layoutParams = params1

        val caption_parent = view.findViewById<FrameLayout>(R.id.caption_parent)
        params1 = caption_parent.layoutParams as FrameLayout.LayoutParams
        // The same left and right margins centre the caption box horizontally inside the photo.
        params1.leftMargin = captionLeft.toInt();
        params1.rightMargin = captionLeft.toInt();
        params1.topMargin = captionTop.toInt();
        params1.height = (LivePreviewCaptionActivity.captionArea.height() * height).toInt()
        caption_parent.layoutParams = params1

        // dateArea.bottom is a fraction of the height, so with a bottom of 0.95 and a height of
        // 616 the date sits about 30 px above the bottom edge.
        dateView?.layoutParams = (dateView?.layoutParams as? FrameLayout.LayoutParams)?.apply {
            rightMargin = captionLeft.toInt()
            bottomMargin =
                ((1 - LivePreviewCaptionActivity.dateArea.bottom) * height).toInt()
        }

        dateView?.text = LivePreviewCaptionActivity.backprintCaptionUi?.photoDate
        dateView?.typeface = LivePreviewCaptionActivity.captionFont.getTypeface()
        dateView?.letterSpacing = LivePreviewCaptionActivity.captionFont.defaultLetterSpacing

        val contentText = view.findViewById<CustomEditText>(R.id.content_layout)

        val mPaint = Paint()
        val cm = ColorMatrix()
        // Zero saturation on a hardware layer paint draws the whole edit text in greyscale.
        cm.setSaturation(0f)
        mPaint.colorFilter = ColorMatrixColorFilter(cm)
        contentText.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint)
        contentText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1048))
        contentText.typeface = LivePreviewCaptionActivity.captionFont.getTypeface()
        contentText.letterSpacing = LivePreviewCaptionActivity.captionFont.defaultLetterSpacing

        val lineSpacingCalculator: MDTextFontSizeCalculator? =
           LivePreviewCaptionActivity.fontSizeCalculator
        // The custom line-height span and extra spacing apply only when a calculator has been set;
        // otherwise the default line spacing stays.
        if (lineSpacingCalculator != null) {
            contentText.lineHeightSpan =
                MDLineHeightSpan(
                    contentText,
                    lineSpacingCalculator.fontSize.toInt(),
                    LivePreviewCaptionActivity.captionFont
                )
            contentText.setLineSpacing(lineSpacingCalculator.lineSpacing, 1.0f)
        }
        contentText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            LivePreviewCaptionActivity.textSize
        )

        contentText.maxLines = LivePreviewCaptionActivity.lineCount

        // Shared by the watcher callbacks: beforeTextChanged records them and the posted check in
        // afterTextChanged restores them.
        var before = caption
        var start = 0
        contentText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // Posted so that lineCount is read after the edit text has laid out the new text.
                contentText.post {
                    val lineCount = contentText.lineCount
                    // With up to three lines the edit is kept and long text is ellipsized at the
                    // end.
                    if (lineCount < 4) {
                        contentText.setEllipsize(TextUtils.TruncateAt.END)

                    } else {
                        // At four or more lines the previous text is restored, with the cursor at
                        // the saved index or at the end of that text when the index lies past it.
                        contentText.setMaxLines(lineCount)
                        if (start > before.length) {
                            contentText.setText(before)
                            contentText.setSelection(before.length)
                        } else {
                            contentText.setText(before)
                            contentText.setSelection(start)
                        }
                    }


                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                startIndex: Int,
                count: Int,
                after: Int
            ) {
                // A null sequence is stored as "", so the restore never sets null text.
                before = s?.toString() ?: ""
                start = startIndex

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        contentText.setHint(hint)
        // The watcher is already attached, so the starting caption goes through the same
        // line-count check.
        contentText.setText(caption)
        contentText.setSelection(caption.length)
        contentText.requestFocus()
        this.captionEditText = contentText

        // Posted so that it runs after the edit text has taken focus and been attached.
        captionEditText?.post(ShowKeyboardRunnable(this, 0))
    }

    override fun release() {
    }
}
