/*
 * Shows a horizontal strip of background choices for the current page and applies the tapped one.
 * Slot 0 is a "no theme" entry that stands for a white colour background, and every later slot is
 * one entry of backgrounds. Each bind rebuilds the item's children, draws the choice, and overlays
 * a frame when the choice equals the current page's background. A tap passes the choice to
 * layoutView's page view and, when it differs from that background, notifies the menu bar. All
 * four lateinit fields must be set before the RecyclerView asks for items.
 */
package com.zalrolix.calendar.workflow.pages.changelayout

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleBgColorButton
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleButton
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCirclePatternButton
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CALCircleThemeButton
import com.zalrolix.fpie.R

/**
 * description: 主题选择的adapter
 */
class CALRecommendThemeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by getItemCount on every call, so it must be assigned before the adapter is attached or
     * an UninitializedPropertyAccessException is thrown.
     */
    internal lateinit var backgrounds: List<CALBackgroundBase>
    internal lateinit var activity: CALSelectLayoutActivity
    /**
     * Only pageWidth is used, to space the items.
     */
    internal lateinit var pageView: CALPageView
    /**
     * Receives the chosen background and supplies the menu bar through its layout container.
     */
    internal lateinit var layoutView: CALSelectLayoutViewGroup


    /**
     * Gives size + 1 to make room for the extra slot 0, but 0 when the list is empty, so the "no
     * theme" entry never appears alone.
     */
    override fun getItemCount(): Int {
        if (backgrounds.isEmpty()) {
            return 0
        }
        // 第0个位置是"无主题"选项
        return backgrounds.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //把数据放入对应item中
        val wdBackground = CALPhotoBookManager.getInstance().currentBook!!.getCurrentPage().background
        var background: CALBackgroundBase? = null

        // 复用的itemView 先清除旧的子View
        (holder.itemView as FrameLayout).removeAllViews()
        // 60dp is the outer item size and 43dp the centred selection frame that is drawn over it.
        val itemSide = DeviceUtil.dipToPixels(AppInfo.application, 60f)
        val contentSiede = DeviceUtil.dipToPixels(AppInfo.application, 43f)
        val lp = FrameLayout.LayoutParams(itemSide, itemSide)
        val lp2 = FrameLayout.LayoutParams(contentSiede, contentSiede)
        lp.gravity = Gravity.CENTER
        lp2.gravity = Gravity.CENTER
        lp2.leftMargin = 0
        // Added last, after the content, so its frame draws on top of the button or image.
        val view = FrameLayout(activity)
        if (position == 0) {
            val imageView = ImageView(activity)
            val inset = DeviceUtil.dipToPixels(AppInfo.application, 13f)
            imageView.setPadding(inset, inset, inset, inset)
            imageView.setImageResource(R.drawable.cal_theme_container_none)
            (holder.itemView as FrameLayout).addView(imageView, lp)

            // Slot 0 is modelled as a white colour background, so it shows as selected when the
            // page background equals this value.
            val color = CALBackgroundColor(ColorUtil.hexStringForColor(Color.WHITE))
            background = color
            if (wdBackground == color) {
                view.setBackgroundResource(R.drawable.cal_theme_container)
            } else {
                view.setBackgroundColor(Color.TRANSPARENT)
            }
        } else {
            // Shifted by one because slot 0 is not in backgrounds.
            background = backgrounds!![position - 1]
            val circleButton: CALCircleButton = when (background!!.type) {
                CALBackgroundBase.Type.COLOR -> CALCircleBgColorButton(activity, background as CALBackgroundColor)
                CALBackgroundBase.Type.PATTERN -> CALCirclePatternButton(activity, background as CALBackgroundPattern)
                CALBackgroundBase.Type.THEME -> CALCircleThemeButton(activity, background as CALBackgroundTheme)
                else -> CALCircleThemeButton(activity, background as CALBackgroundTheme)
            }
            // Not clickable, so taps fall through to itemView's listener below.
            circleButton.isClickable = false
            if (wdBackground == circleButton.getWDBackground()) {
                view.setBackgroundResource(R.drawable.cal_theme_container)
            } else {
                view.setBackgroundColor(Color.TRANSPARENT)
            }
            (holder.itemView as FrameLayout).addView(circleButton, lp)
        }
        (holder.itemView as FrameLayout).addView(view, lp2)

        // 给itemView 设置间距, 使页面宽度内约显示4.5个item
        val param = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The last adapter position is backgrounds.size. Example: with pageWidth 1080px and 60dp =
        // 180px, (1080 - 810) / 4 = 67px between items.
        if (position != backgrounds!!.size) { // 最后一个View 不需要设置margin end
            param.marginEnd = ((pageView.pageWidth - DeviceUtil.dipToPixels(AppInfo.application, 60f) * 4.5f) / 4).toInt()
        }
        (holder.itemView as FrameLayout).layoutParams = param
        // Replaced on every bind, so a recycled holder acts on its current position's background.
        holder.itemView.setOnClickListener {
            //切换皮肤
            background?.apply {
                // 按理说背景没有更换不需要刷新, 这里统一刷新
                layoutView.pageView.changeBackground(this)
                if (this != wdBackground) {
                    // Assumes the container is a CALLayoutContainerViewGroup with a non-null
                    // menuBar, or the cast or !! throws.
                    val menuBar = (layoutView.layoutContainerViewGroup as CALLayoutContainerViewGroup).menuBar
                    menuBar!!.onUserTouchFlipPageView(false)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A bare FrameLayout; its children are created in onBindViewHolder, which clears them
        // first on reuse.
        val inflate = FrameLayout(parent.context)
        return ViewHolder(inflate)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
