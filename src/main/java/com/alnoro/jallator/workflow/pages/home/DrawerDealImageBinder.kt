/*
 * Once the image loader hands over a bitmap, onImageLoaded rebuilds the frame
 * menu_product_deals_content inside container from scratch and resizes container to match. One
 * height value sets the whole layout. It comes from the navigation view's width, or from the
 * bitmap when that width is not positive. Layers are added in a fixed order: a coloured
 * background, a square deal image on the right, then either a text title strip or a title image,
 * then the product and promo text. Stacking follows that order. Colours and texts come from
 * dealConfig keys. An empty value leaves the view's default. The title image branch adds an empty
 * frame now and leaves its content to SlotImageLoadingListener, so that part appears later.
 */
package com.alnoro.jallator.workflow.pages.home

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.tools.CommonFontManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize
import org.json.JSONObject

// Builds the featured deal banner in the drawer once its image has loaded.
class DrawerDealImageBinder(
    val activity: StartActivity,
    val container: RelativeLayout,
    val dealConfig: JSONObject,
    val imageUrl: String
) : MDResourceHelper.OnImageLoadedListener {

    override fun onImageLoaded(url: String?, loadedView: View?, loadedBitmap: Bitmap?) {
        val relativeLayout = container
        val appJSONItem = dealConfig
            // A null bitmap returns at once, leaving the previous children and the container
            // height as they were.
            if (loadedBitmap == null) {
                return
            }
            val menuProductViewGroup =
                relativeLayout.findViewById<FrameLayout>(R.id.menu_product_deals_content)
            // Clearing first means a repeated callback replaces the banner rather than stacking a
            // second copy of every layer.
            menuProductViewGroup.removeAllViews()
            // layoutWidth is the drawer width plus 20dp. It feeds the height ratio and every width
            // given to the title parts.
            var layoutWidth: Int = activity.navigationView!!.getWidth() + DeviceUtil.dp2px(20.0f)
            // This is the fallback height, half the bitmap height. It is used only when the drawer
            // width is not positive.
            var height = (loadedBitmap.getHeight() / 2.0f).toInt()
            val drawerMenuView = activity.navigationView
            var heightFromWidth = 0
            if (drawerMenuView != null && drawerMenuView
                    .getWidth() > 0
            ) {
                // This keeps a 190:530 ratio to layoutWidth, truncated by toInt. For example, a
                // layoutWidth of 1060px gives a height of 380px.
                heightFromWidth = (layoutWidth * 190.0f / 530.0f).toInt()
            }
            if (heightFromWidth > 0) {
                height = heightFromWidth
            }
            // This mutates the container's existing params in place. The second step requires them
            // to be MarginLayoutParams, otherwise the cast throws.
            relativeLayout.getLayoutParams().height = height
            (relativeLayout.getLayoutParams() as ViewGroup.MarginLayoutParams).leftMargin =
                DeviceUtil.dp2px(2.0f)
            // The background fills the frame except a 6dp left margin. Without bg_color it has no
            // background set.
            val greyBgView = View(relativeLayout.getContext())
            val bgColorStr = appJSONItem.optString("bg_color")
            if (!TextUtils.isEmpty(bgColorStr)) {
                greyBgView.setBackgroundColor(ColorUtil.colorWithHexString(bgColorStr))
            }
            var params: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.leftMargin = DeviceUtil.dp2px(6.0f)
            menuProductViewGroup.addView(greyBgView, params)
            val dealImageView = ImageView(relativeLayout.getContext())
            // For urls ending in .gif or .webp the view is filled by FPImageLoader from imageUrl
            // again. Any other url shows the bitmap already decoded here. The suffix check is
            // case-sensitive.
            if (imageUrl.endsWith(".gif") || imageUrl.endsWith(".webp")) {
                FPImageLoader.getInstance().displayImage(dealImageView, imageUrl)
            } else {
                dealImageView.setImageBitmap(loadedBitmap)
            }
            dealImageView.setScaleType(ImageView.ScaleType.FIT_XY)
            // The image is height by height and pinned to the right. That is why every title part
            // below is given a width of layoutWidth minus height.
            params = FrameLayout.LayoutParams(height, height)
            params.gravity = Gravity.RIGHT
            menuProductViewGroup.addView(dealImageView, params)
            val titleImage = appJSONItem.optString("drawer_title_image")
            if (TextUtils.isEmpty(titleImage)) {
                val titleContainer = LinearLayout(activity)
                val bk: Drawable? = activity.getDrawable(R.drawable.bk_banner)
                val srcColor = appJSONItem.optString("drawer_title_bgcolor")
                if (!TextUtils.isEmpty(srcColor)) {
                    bk!!.setTint(ColorUtil.colorWithHexString(srcColor))
                }
                titleContainer.setBackground(bk)
                // The strip is 70/210 of height tall with a top margin of 30/210. For example, a
                // height of 210 gives a 70px strip starting 30px down.
                val params5: FrameLayout.LayoutParams =
                    FrameLayout.LayoutParams(
                        layoutWidth - height,
                        (height * 70 / 210.0f).toInt()
                    )
                params5.gravity = Gravity.TOP or Gravity.LEFT
                params5.topMargin = (height * 30 / 210.0f).toInt()
                titleContainer.setVerticalGravity(Gravity.CENTER_VERTICAL)
                val titleView = TextView(activity)
                titleView.setText(appJSONItem.optString("drawer_title"))
                val titleColorStr = appJSONItem.optString("drawer_title_color")
                if (!TextUtils.isEmpty(titleColorStr)) {
                    titleView.setTextColor(ColorUtil.colorWithHexString(titleColorStr))
                }
                titleView.setGravity(Gravity.CENTER)
                titleView.setTypeface(Typeface.DEFAULT_BOLD)
                titleView.setPadding(DeviceUtil.dp2px(10.0f), 0, DeviceUtil.dp2px(18.0f), 0)
                titleView.setMaxLines(1)
                // The title autosizes uniformly from 6sp to 18sp in 1sp steps on one line, within
                // the fixed strip width.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    titleView,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                )
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    titleView,
                    6,
                    18,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )
                titleContainer.addView(titleView)
                menuProductViewGroup.addView(titleContainer, params5)
            } else {
                val titleFrame = RelativeLayout(activity)
                // The frame is 164/263 of height tall, so a height of 263 gives 164px. Its params
                // set no gravity, so FrameLayout places it at the top start.
                val params11: FrameLayout.LayoutParams =
                    FrameLayout.LayoutParams(
                        layoutWidth - height,
                        (height * 164 / 263.0f).toInt()
                    )
                titleFrame.setGravity(Gravity.CENTER_VERTICAL or Gravity.LEFT)
                val titleImageView = ImageView(activity)
                titleImageView.setAdjustViewBounds(true)
                titleImageView.setScaleType(ImageView.ScaleType.FIT_XY)
                // The frame is attached while still empty. SlotImageLoadingListener receives
                // height, the image view and the frame once the 600 by 600 bitmap load completes.
                menuProductViewGroup.addView(titleFrame, params11)
                FPImageLoader.getInstance()
                    .loadBitmapAsync(
                        titleImage,
                        FPImageSize(600, 600),
                        null,
                        SlotImageLoadingListener(height, titleImageView, titleFrame)
                    )
            }
            val title = TextView(relativeLayout.getContext())
            TextViewCompat.setAutoSizeTextTypeWithDefaults(
                title,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
            )
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                title,
                6,
                18,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
            // The ui_type match ignores case. Any exception from font loading is swallowed, and
            // the title keeps its default typeface.
            try {
                if (appJSONItem.optString("ui_type", "")
                        .equals("app", true)
                ) {
                    CommonFontManager.getFontFromAsset(
                        path = "fonts/FjallaOne-Regular.ttf",
                        callback = TypefaceConsumer(title, 1)
                    )
                }
            } catch (e: Exception) {
            }
            title.setBackgroundColor(0)
            val mainTitle = appJSONItem.optString("product_title")
            val highlight = appJSONItem.optString("promo_title")
            val highlightColor = appJSONItem.optString("promo_title_color")
            val mainTitleColor = appJSONItem.optString("product_title_color")
            title.setMaxLines(3)
            title.setText(FeatureDealsText.buildText(mainTitle, highlight, mainTitleColor, highlightColor))
            if (!TextUtils.isEmpty(mainTitleColor)) {
                // This sets the view's base text colour after buildText has produced the text. It
                // only applies when product_title_color is present.
                title.setTextColor(ColorUtil.colorWithHexString(mainTitleColor))
            }
            title.setGravity(Gravity.CENTER)
            val paint = title.getPaint()
            // Filling and stroking with a 1.5px stroke draws every glyph slightly thicker than its
            // regular weight.
            paint.setStyle(Paint.Style.FILL_AND_STROKE)
            paint.setStrokeWidth(1.5f)
            // The width gives up the same 7dp that is used as the left margin.
            val params9: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(
                    layoutWidth - height - DeviceUtil.dp2px(7.0f),
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            params9.gravity = Gravity.TOP or Gravity.LEFT
            // The text starts 115/210 of height down, below the title strip, which ends at 30+70 =
            // 100/210. For example, a height of 210 puts the text 115px down, 15px under the
            // strip.
            params9.topMargin = (height * 115 / 210.0f).toInt()
            params9.leftMargin = DeviceUtil.dp2px(7.0f)
            params9.bottomMargin = DeviceUtil.dp2px(2.0f)
            menuProductViewGroup.addView(title, params9)
    }
}
