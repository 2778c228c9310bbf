/*
 * Builds a panel of round color swatch buttons from a ParamData, each optionally labeled with a
 * signed price, and rebuilds it from scratch on every bindData call. renderButtons clears the
 * previous views, then stacks an optional tips line and two horizontal rows inside a vertical
 * wrapper, adding one container per ColorButtonBean. colorRoundButtons tracks the swatches of the
 * last render, and row placement depends on how many have been added so far. Clicks go to the
 * caller's listener, with the bean set as each swatch's tag.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton
import kotlin.math.abs

class ColorRoundButtonsView : LinearLayout {

    /**
     * Swatches created by the most recent renderButtons call, in bean order; its size after each
     * add decides which row that container joins.
     */
    var colorRoundButtons: MutableList<WDCircleColorButton> = mutableListOf()
    /**
     * These lateinit views are assigned only inside renderButtons, and tipsView only when showTips
     * is true, so reading them earlier throws UninitializedPropertyAccessException.
     */
    lateinit var selectButtonsLayout1: LinearLayout
    lateinit var selectButtonsLayout2: LinearLayout
    lateinit var buttonsLayout: LinearLayout
    lateinit var tipsView: TextView

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    fun bindData(paramData: ParamData) {
        renderButtons(context, paramData)
    }

    /**
     * Caller-filled settings; zero buttonSize or buttonWidth means the computed defaults are kept.
     */
    class ParamData {
        var onClickListener: View.OnClickListener? = null
        var showTips: Boolean = false
        var buttonSize: Int = 0
        var buttonWidth: Int = 0
        var defaultColor: String = ""
        var tipsText: String = ""
        var colorButtons: ArrayList<ColorButtonBean>? = ArrayList()
        var selectedColor: String = ""
        var hideSingleButton: Boolean = true
    }

    companion object {
        // Buttons are placed in the first row while the count stays below this value
        const val LAYOUT_ONE_NUM_MAX = 7
    }

    fun renderButtons(context: Context, paramData: ParamData) {
        // Clearing both the list and the child views keeps repeated bindData calls from stacking
        // old swatches and rows.
        colorRoundButtons.clear()
        removeAllViews()
        buttonsLayout = LinearLayout(context)
        buttonsLayout.orientation = VERTICAL
        buttonsLayout.gravity = Gravity.CENTER
        if (paramData.showTips) {
            // add tips text
            tipsView = TextView(context)
            // An empty tipsText falls back to the bundled string resource.
            if (TextUtils.isEmpty(paramData.tipsText)) {
                tipsView.setText(R.string.TXT_COLOR_MUG_DESC)
            } else {
                tipsView.text = paramData.tipsText
            }
            val tlp = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            tlp.bottomMargin = DeviceUtil.dp2px(2f)

            tipsView.layoutParams = tlp
            tipsView.gravity = Gravity.CENTER
            buttonsLayout.addView(tipsView)
        }

        // add color buttons
        selectButtonsLayout1 = LinearLayout(context)
        selectButtonsLayout1.orientation = HORIZONTAL
        selectButtonsLayout2 = LinearLayout(context)
        selectButtonsLayout2.gravity = Gravity.LEFT
        selectButtonsLayout2.orientation = HORIZONTAL
        buttonsLayout.addView(
            selectButtonsLayout1,
            LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        )
        buttonsLayout.addView(
            selectButtonsLayout2,
            LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
        )
        addView(buttonsLayout,
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A null or empty colorButtons list skips building swatches and hides the whole view in
        // the else branch.
        if (!paramData.colorButtons.isNullOrEmpty()) {
            visibility = VISIBLE
            buttonsLayout.visibility = VISIBLE
            selectButtonsLayout2.visibility = GONE
            // Container width is one sixth of the usable width: screen width, capped at 600dp on
            // folded devices, minus 68dp. Example: with a 720px screen and 68dp equal to 136px, bw
            // = (720 - 136) / 6 = 97.
            val bw =
                ((if (DeviceUtil.isFoldedDevice(AppInfo.application)) DeviceUtil.getScreenWidth(context).coerceAtMost(DeviceUtil.dp2px(600f)) else DeviceUtil.getScreenWidth(
                    context
                )) - DeviceUtil
                    .dp2px(68f)) / 6
            val layoutParams = LayoutParams(bw, LayoutParams.WRAP_CONTENT)
            // Swatch diameter is a fixed 60dp on tablets, the full container width on PHONE_1x2
            // devices, and 90% of it otherwise, so 97 becomes 87 after truncation.
            val wh: Int = if (DeviceUtil.isPossibleTabletDevice(
                    AppInfo.application
                )) {
                DeviceUtil.dp2px(60f)
            } else {
                if (DeviceUtil.checkDeviceType(
                        AppInfo.application
                    ) == DeviceUtil.DeviceType.PHONE_1x2) bw else (bw * 0.9f).toInt()
            }
            // Overrides only the container width; the swatch diameter is still wh unless
            // buttonSize is set.
            if (paramData.buttonWidth > 0) {
                layoutParams.width = paramData.buttonWidth
            }
            val buttonRadioLayoutParams = LayoutParams(wh, wh)
            if (paramData.buttonSize > 0) {
                buttonRadioLayoutParams.height = paramData.buttonSize
                buttonRadioLayoutParams.width = paramData.buttonSize
            }
            paramData.colorButtons?.forEach {
                val mCircleColorButton: WDCircleColorButton
                var textView: TextView? = null
                val color = it.colorValue
                val colorId: String? = it.colorId
                val priceText: String = it.text ?: ""
                val displaycolors: List<String>? = it.displayColors
                val container = LinearLayout(context)
                container.gravity = Gravity.CENTER
                container.orientation = VERTICAL
                // Beans with displayColors get a multi-color swatch fed through applyColors;
                // otherwise the single colorValue is parsed and passed to the constructor.
                if (!displaycolors.isNullOrEmpty()) {
                    val colorList = displaycolors.map {
                        ColorUtil.colorWithHexString(it)
                    }
                    mCircleColorButton = WDCircleColorButton(this.context, null)
                    mCircleColorButton.unselectedBorderColor = Int.MIN_VALUE
                    mCircleColorButton.unselectedBorderWidth = -0x1
                    mCircleColorButton.selectedColor = Color.WHITE
                    mCircleColorButton.colors = mutableListOf()
                    mCircleColorButton.backgroundPadding = DeviceUtil.dp2px(3f)
                    mCircleColorButton.applyColors(
                        null,
                        colorList.toMutableList()
                    )
                } else {
                    mCircleColorButton = WDCircleColorButton(
                        this.context,
                        ColorUtil.colorWithHexString(color)
                    )
                }

                // The bean is stored as the tag so the shared click listener can tell which option
                // was tapped.
                mCircleColorButton.tag = it
                mCircleColorButton.setOnClickListener(paramData.onClickListener)
                container.addView(mCircleColorButton, buttonRadioLayoutParams)
                colorRoundButtons.add(mCircleColorButton)
                if (priceText.isNotEmpty()) {
                    textView = AppCompatTextView(context, null)
                    val paramsPrice = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT
                    )
                    textView.maxLines = 1
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP)
                    textView.gravity = Gravity.CENTER
                    // INVISIBLE instead of GONE keeps the label's space reserved, so containers
                    // line up; only the selected bean's label is later made visible.
                    textView.visibility = INVISIBLE
                    textView.layoutParams = paramsPrice
                    textView.id = R.id.tv_price
                    val priceD = priceText.toDouble()
                    // For a zero price the text is blanked only for these two upsell sources;
                    // other sources leave the label with no text set.
                    if (priceD == 0.0) {
                        if (MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.NORMAL_DEALS || MDUpsellManager.getInstance().upsellFromInternal == MDUpsellFrom.DEALS_FROM_DRAWER) {
                            textView.text = ""
                        }
                    } else if (priceD < 0) {
                        // Negative prices show a minus sign before the formatted absolute value,
                        // so -5.0 is formatted as 5.0 with "-" prepended.
                        textView.text =
                            "-" + Localize.getRegionPrice_EffectiveInteger(
                                abs(priceD),
                                false
                            )
                        textView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.shamrock_black_price
                            )
                        )
                    } else {
                        textView.text =
                            "+" + Localize.getRegionPrice_EffectiveInteger(priceD, false)
                        textView.setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.shamrock_black_price
                            )
                        )
                    }
                }
                if (textView != null) {
                    container.addView(textView)
                }
                // Because the check runs after adding, buttons one to six (size 1 to 6) go in the
                // first row and the seventh onward (size 7 and above) go in the second, which is
                // revealed at that point.
                if (colorRoundButtons.size < LAYOUT_ONE_NUM_MAX) {
                    selectButtonsLayout1.addView(container, layoutParams)
                } else {
                    selectButtonsLayout2.visibility = VISIBLE
                    selectButtonsLayout2.addView(container, layoutParams)
                }
                // An empty selectedColor falls back to defaultColor; e.g. selectedColor "" and
                // defaultColor "red" selects the bean whose colorId is "red".
                val selectedCorlor = paramData.selectedColor.ifEmpty { null }
                    ?: paramData.defaultColor
                if (colorId == selectedCorlor) {
                    mCircleColorButton.isSelected = true
                    textView?.visibility = VISIBLE
                }
            }
            // With seven or more buttons the first row is left-aligned so it lines up with the
            // left-aligned second row; shorter sets stay centered.
            selectButtonsLayout1.gravity =
                if (colorRoundButtons.size >= LAYOUT_ONE_NUM_MAX) Gravity.LEFT else Gravity.CENTER
            if (colorRoundButtons.isEmpty()) {
                buttonsLayout.visibility = GONE
            }
            // A lone option is hidden when hideSingleButton is true, which is its default; only
            // the wrapper is hidden, while this view itself stays VISIBLE.
            if (paramData.hideSingleButton && colorRoundButtons.size == 1) {
                buttonsLayout.visibility = GONE
            }
        } else {
            // The wrapper and empty rows were already added above, so hiding this view is what
            // keeps them off screen.
            visibility = GONE
        }
    }

}
