/*
 * Shows a vertical, scrollable list of calendar themes and reports a tapped theme through
 * onThemeSelected. Each row has an icon loaded through FPImageLoader and a title. The inflated
 * menu binding hosts a RecyclerView whose adapter reads the outer themeList on every count and
 * bind, so callers set themeList and then refresh the adapter. The adapter computes the row icon
 * height once from the screen size and caches it. hide() stores a callback and slides the view out
 * with a delayed transition on its parent; the transition listener invokes that callback when the
 * animation ends.
 */
package com.zalrolix.ucd.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener
import com.zalrolix.mydeaslib.databinding.UcdCalendarItemThemeBinding
import com.zalrolix.mydeaslib.databinding.UcdSelectCalendarThemeMenuViewBinding
import com.zalrolix.ucd.model.UCDCalendarThemeUIState
import kotlin.math.roundToInt

@SuppressLint("NotifyDataSetChanged")
class UCDSelectCalendarThemeMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : FrameLayout(context, attrs, defStyleAttrs) {

    interface OnItemClickListener {}

    /**
     * Inflated with attachToParent true, so the menu layout becomes this FrameLayout's child
     * during construction, before init wires up the RecyclerView.
     */
    val menuViewBinding = UcdSelectCalendarThemeMenuViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
    )

    /**
     * ThemeAdapter reads this directly; null behaves as an empty list with zero items.
     */
    var themeList: List<UCDCalendarThemeUIState>? = null
    /**
     * Invoked with the theme at the tapped row's position; taps do nothing while this is null.
     */
    var onThemeSelected: ((UCDCalendarThemeUIState) -> Unit)? = null

    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    val themeAdapter = ThemeAdapter(context).apply {
        itemClickListener = object : OnItemClickListener {
        }
    }

    init {
        // Setup Menu
        menuViewBinding.rvContent.let { recycleView ->
            recycleView.layoutManager = layoutManager
            recycleView.adapter = themeAdapter
        }
    }

    inner class ThemeAdapter(private val context: Context) : RecyclerView.Adapter<ThemeViewHolder>() {
        /**
         * Shared by every row: a placeholder drawable while loading, memory and disk caching, a
         * reset of the view before each load, power-of-two downsampling, and RGB_565 bitmaps,
         * which use two bytes per pixel instead of four for ARGB_8888.
         */
        private val displayOptions = FPDisplayImageOptions.Builder().apply {
            showImageOnLoading(R.drawable.cal_ic_empty)
            showImageForEmptyUri(R.drawable.cal_ic_error)
            cacheInMemory(true)
            cacheOnDisk(true)
            resetViewBeforeLoading(true)
            imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            bitmapConfig(Bitmap.Config.RGB_565)
            considerExifParams(false)
        }.build()

        var itemClickListener: OnItemClickListener? = null
        /**
         * Icon size computed on the first onCreateViewHolder and reused by every row;
         * onBindViewHolder binds nothing while it is null.
         */
        private var itemSize: Size? = null

        override fun getItemCount(): Int {
            return themeList?.size ?: 0
        }

        override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
            val uiState = themeList?.get(position)
            // onCreateViewHolder runs before a new holder is bound, so in practice itemSize is set
            // here. The width is WRAP_CONTENT and the height is the cached value.
            itemSize?.let { size ->
                val imageParams = LayoutParams(size.width, size.height)
                imageParams.leftMargin = 0
                imageParams.topMargin = 0
                imageParams.gravity = Gravity.TOP or Gravity.LEFT

                holder.binding.let { itemBinding ->
                    itemBinding.ivThemeIcon.layoutParams = imageParams
                    // A null icon becomes an empty string, which is passed to the loader as the
                    // URI.
                    val iconUrl = uiState?.icon ?: ""
                    val iconView = itemBinding.ivThemeIcon
                    val nameTextView = itemBinding.tvThemeName
                    val imageLoader = FPImageLoader.getInstance()
                    // Clearing the animation and drawable first keeps a recycled row from showing
                    // the previous theme's icon while the new one loads.
                    iconView.clearAnimation()
                    iconView.setImageDrawable(null)
                    imageLoader.displayImageWithListener(
                        displayOptions,
                        iconUrl,
                        iconView,
                        object : SimpleFPImageLoadingListener() {
                            override fun onLoadingComplete(
                                imageUri: String?,
                                view: View?,
                                bitmap: Bitmap?
                            ) {
                                // Widens the view to match the bitmap's aspect ratio at the fixed
                                // height, capped at screen width minus 15dp on each side. Example:
                                // a 400x200 bitmap at height 300 gives 600 px, unless the cap is
                                // smaller.
                                bitmap?.let {
                                    view?.layoutParams?.apply {
                                        height.toFloat().let {
                                            width = (bitmap.width.toFloat() / bitmap.height * it)
                                                .roundToInt().coerceAtMost(
                                                    DeviceUtil.getScreenWidth(this@ThemeAdapter.context) - DeviceUtil.dipToPixels(
                                                        15f
                                                    ) * 2
                                                )
                                        }
                                    }
                                    // Reassigning the same params object makes the view request a
                                    // new layout, so the changed width takes effect.
                                    view?.layoutParams = view?.layoutParams
                                }
                            }
                        }
                    )

                    // setup layout name
                    nameTextView.text = uiState?.title
                    nameTextView.visibility = View.VISIBLE

                    // setup layout click event
                    itemBinding.root.setOnClickListener {
                        // Uses the position captured at bind time; getOrNull makes the tap do
                        // nothing if the list has since become shorter.
                        themeList?.getOrNull(position)?.let { theme -> onThemeSelected?.invoke(theme) }
                    }

                    // Only the first row shows the top spacer, which gives the list a leading gap.
                    itemBinding.spaceTop.visibility =
                        if (position == 0) View.VISIBLE else View.GONE
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ThemeViewHolder {
            val itemBinding = UcdCalendarItemThemeBinding.inflate(LayoutInflater.from(context))

            // The title is measured once with unspecified specs to get its natural height. The
            // icon height is then chosen so that three rows fill the screen height, counting three
            // titles, three 8dp gaps and one 15dp margin. Example: screen height 2000, title 50,
            // 8dp = 24 and 15dp = 45 give (2000 - 267) / 3 = 577 px with integer division.
            if (itemSize == null) {
                itemBinding.tvThemeName.apply {
                    measure(
                        View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED
                    )
                }.measuredHeight.let {
                    val screenSize = DeviceUtil.getScreenSize(context)
                    Log.d(TAG, "getItemSize: $screenSize")
                    itemSize = Size(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        (screenSize.height -
                            (it * 3 +
                                    DeviceUtil.dp2px(8f) * 3 +
                                    DeviceUtil.dp2px(15f)))
                            .div(3)
                    )
                }
            }
            // binding is lateinit, so it is set right after construction, before onBindViewHolder
            // reads it.
            return ThemeViewHolder(itemBinding.root).apply {
                binding = itemBinding
            }
        }
    }

    inner class ThemeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var binding: UcdCalendarItemThemeBinding
    }

    /**
     * Slides both this view and its RecyclerView over 300 ms; hide() runs it through
     * beginDelayedTransition.
     */
    val transition: Transition = Slide().apply {
        addTarget(this@UCDSelectCalendarThemeMenuView)
        addTarget(menuViewBinding.rvContent)

        addListener(object : Transition.TransitionListener {
            // The visibility at the end decides which callback fires: VISIBLE means a show
            // finished, and anything else means a hide finished.
            override fun onTransitionEnd(transition: Transition) {
                setInTransition(false)
                if (visibility == VISIBLE) {
                    onAnimShowComplete?.invoke()
                } else {
                    onHideComplete?.invoke()
                }
            }

            override fun onTransitionCancel(transition: Transition) {

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {

            }
            override fun onTransitionStart(transition: Transition) {
                setInTransition(true)
            }
        })

        duration = 300
    }

    private var onAnimShowComplete: (() -> Unit)? = null
    private var onHideComplete: (() -> Unit)? = null

    /**
     * Stores the callback before starting the transition so onTransitionEnd can find it. Without a
     * ViewGroup parent nothing happens: the view stays visible and the callback is never invoked.
     */
    fun hide(onHidComplete: (() -> Unit)? = null) {
        this@UCDSelectCalendarThemeMenuView.onHideComplete = onHidComplete

        (parent as? ViewGroup)?.let { parent ->
            TransitionManager.beginDelayedTransition(parent, transition)
            // The visibility change comes after beginDelayedTransition so the transition captures
            // it and animates it.
            visibility = GONE
        }
    }
    
    fun setInTransition(inTransition: Boolean) {
    }

    companion object {
        private const val TAG = "UCDSelectCalendarThemeMenuView"
    }
}
