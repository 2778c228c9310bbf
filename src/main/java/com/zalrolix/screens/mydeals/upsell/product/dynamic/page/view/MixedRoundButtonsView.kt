/*
 * Builds a row of round selector buttons, one per Item in a ParamData, and picks a pattern, text
 * or color button from each item's type. populate clears the old buttons and child views and can
 * add a centered tips label. It then places one horizontal row either inside a RelativeLayout,
 * when there are fewer items than ratio, or inside a HorizontalScrollView. Item width is the
 * screen width divided by ratio. Each button gets its item name as tag and the shared click
 * listener, and is collected in colorRoundButtons. Afterwards the row scrolls when the selected
 * item lies past the visible count, and the view hides itself when at most one button exists.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.screens.mydeals.upsell.menu.WDCirclePatternButton
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleColorButton
import com.zalrolix.screens.mydeals.upsell.product.mask.view.WDCircleTextButton
import kotlin.math.floor
import kotlin.math.min

class MixedRoundButtonsView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * One button's data: type chooses the button kind, color is a hex string for color buttons,
   * image feeds pattern buttons, text labels text buttons, and name identifies the button and is
   * matched against selectedName.
   */
  data class Item(
    val type: String,
    val color: String,
    val image: String,
    val name: String,
    val text: String,
    val diffPrice: Float,
    val overlay: String,
    val title: String?
  )

  /**
   * Input to populate: items are shown in list order, and onClickListener is shared by every
   * button, which the listener can tell apart by the view tag holding the item name.
   */
  class ParamData {
    var onClickListener: View.OnClickListener? = null
    var selectedName: String? = null
    var hasTips = false
    var tipsText = ""
    val items = java.util.ArrayList<Item>()
  }

  /**
   * These three containers are recreated on every populate call and are only initialized after the
   * first call.
   */
  lateinit var buttonsLayout: LinearLayout
  lateinit var buttonsRelativeLayout: RelativeLayout
  lateinit var scrollView: HorizontalScrollView

  /**
   * Only assigned when hasTips is true, so reading it otherwise throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var tipsView: TextView

  /**
   * Buttons in item order from the latest populate; the count also decides visibility and which
   * items get edge margins.
   */
  var colorRoundButtons: MutableList<View> = ArrayList()

  /**
   * ratio is how many item widths fit across the usable width, offset is extra pixels taken from
   * that width, and backgroundPadding is passed to text and color buttons.
   */
  fun populate(
    context: Context,
    paramData: ParamData,
    gravity: Int = Gravity.CENTER,
    ratio: Double = 6.4,
    offset: Int = 0,
    backgroundPadding: Int = DeviceUtil.dp2px(3f)
  ) {

    // Clearing first keeps repeated populate calls from piling up old buttons and views.
    colorRoundButtons.clear()
    removeAllViews()

    orientation = VERTICAL

    buttonsLayout = LinearLayout(context).apply {
      orientation = HORIZONTAL
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    buttonsRelativeLayout = RelativeLayout(context).apply {
      this.gravity = gravity
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    with(paramData) {
      if (hasTips) {
        tipsView = TextView(context).apply {
          text = tipsText
        }
        tipsView.layoutParams = LinearLayout.LayoutParams(
          LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
          .apply { bottomMargin = DeviceUtil.dp2px(8f) }
          .apply { tipsView.gravity = Gravity.CENTER }
        this@MixedRoundButtonsView.addView(tipsView)
      }
      // Created even when the row is not scrollable, so the later smoothScrollTo never touches an
      // uninitialized property.
      scrollView = HorizontalScrollView(context)
      scrollView.isHorizontalScrollBarEnabled = false
      scrollView.overScrollMode = OVER_SCROLL_NEVER

      // With the default ratio 6.4, six items stay in the static RelativeLayout, while seven or
      // more go into the scroll view.
      if (items.size < ratio) {
        floor(ratio)
        this@MixedRoundButtonsView.buttonsRelativeLayout.addView(this@MixedRoundButtonsView.buttonsLayout)
        this@MixedRoundButtonsView.addView(this@MixedRoundButtonsView.buttonsRelativeLayout)
      } else {
        this@MixedRoundButtonsView.scrollView.addView(this@MixedRoundButtonsView.buttonsLayout)
        this@MixedRoundButtonsView.addView(this@MixedRoundButtonsView.scrollView)
      }

      // Folded devices cap the width at 600dp so items do not grow on the unfolded screen.
      val screenWidth =
        if (AppInfo.getApplication()
            .run { DeviceUtil.isFoldedDevice(this) }
        ) min(DeviceUtil.getScreenWidth(context), DeviceUtil.dp2px(600f))
        else DeviceUtil.getScreenWidth(context)

      // Example: 1080px screen, 34dp = 102px at density 3, offset 0: (1080 - 102) / 6.4 = 152.8,
      // truncated to 152px per item.
      val itemWidth =
        ((screenWidth - DeviceUtil.dp2px(34f) - offset) / ratio).toInt()

      for (item in items) {
        val layout = LinearLayout(context)
          .apply { this.gravity = Gravity.CENTER }

        val itemLayoutParams: LinearLayout.LayoutParams
        val childViewLayoutParams: LinearLayout.LayoutParams

        // Tablets use a fixed 60dp square button; PHONE_1x2 fills the whole item width; other
        // phones use 90%, so 152px gives 136px.
        if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
          val childSize = DeviceUtil.dp2px(60f)
          itemLayoutParams = LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT)
          childViewLayoutParams = LinearLayout.LayoutParams(childSize, childSize)
        } else {
          when (DeviceUtil.checkDeviceType(AppInfo.getApplication())) {
            DeviceUtil.DeviceType.PHONE_1x2 -> {
              itemLayoutParams = LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT)
              childViewLayoutParams = LinearLayout.LayoutParams(itemWidth, itemWidth)
            }
            else -> {
              itemLayoutParams = LinearLayout.LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT)
              val sideLength = (itemWidth * 0.9f).toInt()
              childViewLayoutParams = LinearLayout.LayoutParams(sideLength, sideLength)
            }
          }
        }

        layout.orientation = LinearLayout.VERTICAL
        layout.tag = item.name

        with(item) {
          val childView: View
          // Any type other than "patten" or "text" is treated as a color button.
          when (type) {
            "patten" -> {
              childView = WDCirclePatternButton(this@MixedRoundButtonsView.context).apply {
                // Shows placeholder drawables while loading and on failure, caches in memory and
                // on disk, and decodes in RGB_565 to save memory.
                displayOptions = FPDisplayImageOptions.Builder()
                  .showImageOnLoading(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error)
                  .resetViewBeforeLoading(false)
                  .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                  .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                  .bitmapConfig(Bitmap.Config.RGB_565)
                  .build()

                setPattern(image)
              }
            }
            "text" -> {
              childView = WDCircleTextButton(this@MixedRoundButtonsView.context, null).apply {
                showUnselectedBorder = true
                unselectedBorderColor = Int.MIN_VALUE
                unselectedBorderWidth = -1
                label = ""
                this.backgroundPadding = backgroundPadding
                label = item.text
                setTextColor(this@MixedRoundButtonsView.context.getColor(R.color.color_34))
                this.text = item.text
                this.gravity = Gravity.CENTER
                updateBackground()
              }
            }
            else -> {
              // Parses the item's hex color string and uses it as the button's single color.
              val colorValue = ColorUtil.colorWithHexString(color)
              childView = WDCircleColorButton(this@MixedRoundButtonsView.context, null).apply {
                unselectedBorderColor = Int.MIN_VALUE
                unselectedBorderWidth = -1
                selectedColor = Color.WHITE
                colors = ArrayList()
                this.backgroundPadding = backgroundPadding
                applyColors(colorValue, mutableListOf(colorValue))
              }
            }
          }

          // Only the button whose name equals selectedName starts selected; if selectedName is
          // null, none does.
          if (TextUtils.equals(name, selectedName)) {
            childView.isSelected = true
          }

          childView.apply {
            tag = name
            setOnClickListener(onClickListener)

            this@MixedRoundButtonsView.colorRoundButtons.add(this)
          }

          layout.addView(childView, childViewLayoutParams)

          // A size of 1 means the first button was just added, so it gets a 32dp lead margin under
          // centered gravity.
          if (this@MixedRoundButtonsView.colorRoundButtons.size == 1 && gravity == Gravity.CENTER) {
            itemLayoutParams.leftMargin = DeviceUtil.dp2px(32f)
          }

          // The last button gets a 32dp trailing margin; a single item gets both margins.
          if (this@MixedRoundButtonsView.colorRoundButtons.size == items.size &&
            gravity == Gravity.CENTER
          ) {
            itemLayoutParams.rightMargin = DeviceUtil.dp2px(32f)
          }
        }

        buttonsLayout.addView(layout, itemLayoutParams)
      }

      // Index of the first item matching selectedName, or -1 when none matches.
      var focusedIndex = -1
      for ((index, item) in items.withIndex()) {
        if (TextUtils.equals(item.name, selectedName)) {
          focusedIndex = index
          break
        }
      }
      // floor(6.4) = 6 fully visible items, so a selected index of 6 or more triggers the scroll.
      val visibleItemSize = floor(ratio).toInt()
      // the selected button lies beyond the visible range, so scroll towards it
      if (focusedIndex > visibleItemSize - 1) {
        // Posted so the scroll runs after the new children are laid out; it scrolls by one visible
        // page width.
        post { scrollView.smoothScrollTo(itemWidth * visibleItemSize, 0) }
      }

      if (this@MixedRoundButtonsView.colorRoundButtons.size <= 1) {
        this@MixedRoundButtonsView.visibility = View.GONE
      } else {
        this@MixedRoundButtonsView.visibility = View.VISIBLE
      }
    }
  }
}
