/*
 * Shows a full-screen upsell page built from the "designer_po" UI cell: its JSON is parsed into
 * DesignerPo, image URLs feed a looping pager, and per-device layout metrics size and place the
 * quantity, add-to-order and no-thanks controls as fractions of the screen. Cart state from
 * MDUpsellManager sets the quantity before the view exists, and it is read again on every resume
 * so the label follows it. The pager's internal scroller is swapped by reflection for a
 * fixed-duration one, while mainHandler and autoScrollIndex drive AutoScrollRunnable; onPause
 * clears pending posts and resets the index. Two private mappers turn flat or nested layout DTOs
 * into the same DesignerPoLayoutMetrics.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.activity.enableEdgeToEdge
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.alnoro.jallator.workflow.pages.account.FieldTouchHandler
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.FixedSpeedScroller
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.common.MDCart
import com.zalrolix.exp.hideStatusNavigationBars
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.mydeaslib.databinding.ActivityMdFullScreenPoBinding
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import java.lang.reflect.Field

class MDFullScreenPoActivity : MDBaseUpsellActivity(), MDUpsellManager.IUpsellAddAndRemoveListener, IBaseUpsell {
    companion object{
        const val defaultPosition = 0
    }


    lateinit var binding: ActivityMdFullScreenPoBinding
    private var designerPo: DesignerPo? = null
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Page counter that AutoScrollRunnable reads and post-increments on each tick; onPause puts it
     * back to 2, so auto-scroll restarts from the same page.
     */
    var autoScrollIndex = 2
    var quantity = 1
    var selectedSku: String? = null
    /**
     * Taken from MDUpsellManager at construction and read again in refreshCartState.
     */
    private var cartItem: MDCart.MDCartItem? = MDUpsellManager.getInstance().cartItem
    /**
     * Reflected handle to ViewPager's private mScroller; viewPagerScroller below keeps the
     * scroller the pager held before the swap in onCreate.
     */
    var scrollerField: Field? = null
    private  var fixedSpeedScroller: FixedSpeedScroller? = null
    var viewPagerScroller: Scroller? = null

    /**
     * Lets AutoScrollRunnable skip a tick that fires before onCreate has inflated the binding.
     */
    internal val isBindingInitialized: Boolean
        get() = this::binding.isInitialized

    override fun onUpsellClosed() {
    }

    override fun onAdded() {
    }

    override fun onRemoved(isClose: Boolean) {
    }

    override fun onUpsellAccepted() {
    }

    override fun onSizeSelected(size: SizeF?) {
    }

    public override fun onPaymentComplete() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        hideStatusNavigationBars()


        //json数据


        val sp = DynamicPCUManager.getInstance().getUiCell("designer_po")
        // With no cell, sp?.json.toString() gives the text "null", so designerPo may end up null;
        // the null-safe reads below then fall back to no images and default metrics.
        designerPo = GSONUtil.getGsonInstance().fromJson(sp?.json.toString(), DesignerPo::class.java)


        // Runs before the binding is inflated, so only quantity and selectedSku change here; the
        // quantity label is written from quantity further down.
        refreshCartState()


        binding = ActivityMdFullScreenPoBinding.inflate(LayoutInflater.from(this))

        setContentView(binding.root)






        // 1. 构建图片列表（应用占位符替换）
        // URL 中的 %@ 按设备类型替换：iPad 用 "ipad"，2x 宽高比用 "aspect_ratio_2"，其余用 "normal"。
        val imageUrls = designerPo?.poUrls?.map { url ->
            val trimmed = url.trim()
            // Blank entries map to null and are dropped by filterNotNull; URLs without the
            // placeholder are kept, trimmed.
            if (trimmed.isEmpty()) return@map null
            if (!trimmed.contains("%@")) return@map trimmed

            // 使用 DeviceUtil 判断设备类型
            val deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication())
            val typeString = when (deviceType) {
                DeviceUtil.DeviceType.PAD_3x4 -> "ipad"
                DeviceUtil.DeviceType.PHONE_1x2 -> "aspect_ratio_2"
                else -> "normal"
            }
            // For example "img/%@/a.png" on a PHONE_1x2 device becomes "img/aspect_ratio_2/a.png".
            trimmed.replace("%@", typeString)
        }?.filterNotNull() ?: emptyList()



        // 2. 获取当前设备的布局配置
        // 根据 DeviceUtil 判断当前设备类型
        val deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())



        // 从 JSON 配置中获取对应设备的 layout 数值。
        // 这些 layout 字段是按屏幕宽/高缩放的比例值。

        val layoutKey = when (deviceType) {
            DeviceUtil.DeviceType.PAD_3x4 -> "ipad"
            DeviceUtil.DeviceType.PHONE_1x2 -> "aspect_ratio_2"
            else -> "normal"
        }


        // The key comes from checkDeviceType, a separate call from the getDeviceType used for
        // URLs; if designerPo, its map or the key is missing, default metrics are used, and any
        // field still null becomes 0.0 in the size and margin math below.
        val metrics: DesignerPoLayoutMetrics = designerPo?.deviceLayoutMetrics?.get(layoutKey)
            ?: DesignerPoLayoutMetrics()


        // 3. 准备屏幕与控件引用
        val screenWidth = DeviceUtil.getScreenWidth(this)
        val screenHeight = DeviceUtil.getScreenHeight(this, false)
        val viewPager = binding.framePoViewpager
        val indicator = binding.framePoPagerIndicator

        // 4. 适配器
        val adapter = DesignerPoLoopPagerAdapter(imageUrls)
        viewPager.adapter = adapter


        // With zero or one image the indicator is hidden but keeps its space and touch on the
        // pager is forbidden; with more images, swiping is enabled.
        if (imageUrls.size <= 1) {
            indicator.visibility = View.INVISIBLE
            viewPager.setForbiddenTouch(true)
        } else {
            indicator.visibility = View.VISIBLE
            viewPager.setForbiddenTouch(false)
            viewPager.setSwipeEnabled(true)
        }
        // 设置指示器与 ViewPager 联动
        indicator.setViewPager(viewPager)


        // 5. 滚动速度
        try {
            // 使用反射修改 ViewPager 的滚动器
            scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            // The original scroller is read into viewPagerScroller before the field is
            // overwritten; any exception here is only logged, so the pager keeps whatever scroller
            // it has at that point.
            scrollerField?.isAccessible = true
            fixedSpeedScroller = FixedSpeedScroller(viewPager.context, AccelerateInterpolator())
            viewPagerScroller = scrollerField?.get(viewPager) as? Scroller
            scrollerField?.set(viewPager, fixedSpeedScroller)
            //修改速度值，单位是毫秒（主要修改这个速度值）
            fixedSpeedScroller?.duration = 500
        } catch (e: Exception) {
            LoggerUtil.logException("MDFullScreenPoActivity", e)
        }





        viewPager.setOnTouchListener(
            FieldTouchHandler(
                this,
                viewPager,
                2
            )
        )




        // 6. 根据 metrics 进行控件布局（比例值 * 实际像素）
        // ---------------------------
        // 指示器的顶端位置：数量按钮顶端再往上 30dp
        val pagerIndicatorTop = ((metrics.qtyBtnTop ?: 0.0) * screenHeight).toInt() - DeviceUtil.dp2px(30f)
        // Example: qtyBtnTop 0.8 on a 2000 px tall screen gives 1600 px, so the indicator's top
        // margin is 1600 minus 30 dp in pixels, which places it above the quantity button's top.
        val indicatorParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = pagerIndicatorTop
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        indicator.layoutParams = indicatorParams

        // ---------------------------
        // QTY 按钮外层容器：这里决定“按钮块整体”的位置和尺寸
        val qtyButtonLayout = binding.qtyLayout
        // Uses the quantity that refreshCartState set earlier, or 1 if the cart held none of the
        // sku.
        binding.chooseQuantity.text = "${FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY)} $quantity"

        // 计算按钮宽高
        // 参数来自 JSON：qtyBtn.width/height 部分。
        val btnWidth = ((metrics.qtyBtnWidth ?: 0.0) * screenWidth).toInt()
        // Widths scale by screen width and heights by screen height; qtyBtnWidth 0.5 on a 1080 px
        // wide screen gives 540 px.
        val btnHeight = ((metrics.qtyBtnHeight ?: 0.0) * screenHeight).toInt()

        val layoutParamsQty = FrameLayout.LayoutParams(btnWidth, btnHeight).apply {
            topMargin = ((metrics.qtyBtnTop ?: 0.0) * screenHeight).toInt()
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        qtyButtonLayout.layoutParams = layoutParamsQty
        val padding = DeviceUtil.dp2px(4f)
        val verticalPadding = 0
        qtyButtonLayout.setPadding(padding, verticalPadding, padding, verticalPadding)

        // 数量文字颜色 (qtyBtnTextColor)
        metrics.qtyBtnTextColor?.let {
            binding.chooseQuantity.setTextColor(ColorUtil.colorWithHexString(it))
        }

        // The second PickerClickListener argument tells the controls apart: 0 here, 1 for
        // add-to-order and 2 for no thanks.
        binding.qtyLayout.setOnClickListener(PickerClickListener(this, 0))

        // ---------------------------
        // Add to order 按钮
        // 背景色来自 JSON 的十六进制颜色值，通过 backgroundTintList 上色。
        val addButton = binding.buttonAddToOrder
        val addWidth = ((metrics.addToOrderBtnWidth ?: 0.0) * screenWidth).toInt()
        val addHeight = ((metrics.addToOrderBtnHeight ?: 0.0) * screenHeight).toInt()
        val addParams = FrameLayout.LayoutParams(addWidth, addHeight).apply {
            topMargin = ((metrics.addToOrderBtnTop ?: 0.0) * screenHeight).toInt()
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        addButton.layoutParams = addParams
        // Colors are applied only when the metrics carry them; otherwise the layout's own styling
        // stays.
        metrics.addToOrderBtnBgColor?.let {
            addButton.backgroundTintList = ColorStateList.valueOf(ColorUtil.colorWithHexString(it))
        }
        metrics.addToOrderBtnTextColor?.let {
            addButton.setTextColor(ColorUtil.colorWithHexString(it))
        }
        addButton.setOnClickListener(PickerClickListener(this, 1))

        // ---------------------------
        // No thanks 文本
        // 文字色取颜色列表的第一个。
        val noThanks = binding.textNoThanks
        val noThanksParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = ((metrics.noThanksBtnTop ?: 0.0) * screenHeight).toInt()
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }
        noThanks.layoutParams = noThanksParams
        noThanks.paintFlags = noThanks.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        metrics.noThanksBtnBgColor?.let {
            noThanks.backgroundTintList = ColorStateList.valueOf(ColorUtil.colorWithHexString(it))
        }

        // Only the first color is applied now; PoPageChangeListener picks from the whole list as
        // pages change.
        metrics.noThanksBtnTextColors?.let { noThanksColors ->
            noThanksColors.firstOrNull()?.let {
                noThanks.setTextColor(ColorUtil.colorWithHexString(it))
            }
        }

        noThanks.setOnClickListener(PickerClickListener(this, 2))


        // Page selection recolors the No thanks text through PoPageChangeListener, which reads
        // binding, so it is attached after inflation.
        indicator.setOnPageChangeListener(PoPageChangeListener(metrics, this))


        // 埋点：记录进入 Po 页
        TrackRepository.trackEventWithScreen("enter", "frame_po")
        // Both events are sent on every onCreate, including a recreation.
        AmplitudeEventHelper.sendAmplitudeEvent("Black.Frame.PO.Displayed", "frame_po")
    }



    override fun onPause() {
        // Passing null clears every pending post on mainHandler, including any AutoScrollRunnable,
        // and the index reset makes the next run start from 2 again.
        mainHandler.removeCallbacksAndMessages(null)
        autoScrollIndex = 2
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The binding exists by now, so a changed cart count also updates the quantity label.
        refreshCartState()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again each time the window regains focus.
        if (hasFocus) {
            hideStatusNavigationBars()
        }
    }

    private fun refreshCartState() {
        cartItem = MDUpsellManager.getInstance().cartItem
        // Only the first sku of the current product is considered; the value is null if the
        // product has none.
        selectedSku = MDUpsellManager.getInstance().currentProduct.skus.firstOrNull()?.sku
        val existingCount = cartItem?.getSizeCount(selectedSku) ?: 0
        // Example: a cart holding 3 of the sku sets quantity to 3 and calls removeFinish for that
        // sku; with 0 or no cart item, quantity keeps its prior value, which is 1 on first load.
        if (existingCount > 0) {
            quantity = existingCount
            cartItem?.removeFinish(selectedSku)
            if (this::binding.isInitialized) {
                binding.chooseQuantity.text = "${FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY)} $quantity"
            }
        }
    }
}

/**
 * Shared Gson instance with default settings, visible within the module.
 */
internal val gson = Gson()

/** 将平铺 JSON 映射为运行时模型 */
private fun DesignerPoLayoutFlatDto.toMetrics(): DesignerPoLayoutMetrics {

    // 优先使用数组，否则使用单个字符串
    val noThanksColors = this.noThanksBtnTextColors
        ?: this.noThanksBtnTextColorSingle?.let { listOf(it) }

    return DesignerPoLayoutMetrics(
        qtyBtnTop = this.qtyBtnTop,
        qtyBtnWidth = this.qtyBtnWidth,
        qtyBtnHeight = this.qtyBtnHeight,
        qtyBtnBgColor = this.qtyBtnBgColor,
        qtyBtnTextColor = this.qtyBtnTextColor,
        addToOrderBtnTop = this.addToOrderBtnTop,
        addToOrderBtnWidth = this.addToOrderBtnWidth,
        addToOrderBtnHeight = this.addToOrderBtnHeight,
        addToOrderBtnBgColor = this.addToOrderBtnBgColor,
        addToOrderBtnTextColor = this.addToOrderBtnTextColor,
        noThanksBtnTop = this.noThanksBtnTop,
        noThanksBtnWidth = this.noThanksBtnWidth,
        noThanksBtnHeight = this.noThanksBtnHeight,
        noThanksBtnBgColor = this.noThanksBtnBgColor,
        noThanksBtnTextColors = noThanksColors
    )
}

/** 将嵌套 JSON 映射为同一套运行时模型 */
private fun DesignerPoLayoutNestedDto.toMetrics(): DesignerPoLayoutMetrics {
    // A missing button group leaves all five of its fields null in the result.
    val qty = this.qtyBtn
    val add = this.addToOrderBtn
    val noThanks = this.noThanksBtn
    return DesignerPoLayoutMetrics(
        qtyBtnTop = qty?.top,
        qtyBtnWidth = qty?.width,
        qtyBtnHeight = qty?.height,
        qtyBtnBgColor = qty?.bgColor,
        qtyBtnTextColor = qty?.textColor,
        addToOrderBtnTop = add?.top,
        addToOrderBtnWidth = add?.width,
        addToOrderBtnHeight = add?.height,
        addToOrderBtnBgColor = add?.bgColor,
        addToOrderBtnTextColor = add?.textColor,
        noThanksBtnTop = noThanks?.top,
        noThanksBtnWidth = noThanks?.width,
        noThanksBtnHeight = noThanks?.height,
        noThanksBtnBgColor = noThanks?.bgColor,
        noThanksBtnTextColors = noThanks?.textColors
    )
}
