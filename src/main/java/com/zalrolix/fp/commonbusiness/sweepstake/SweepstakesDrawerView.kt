/*
 * Renders a sweepstakes drawer: a fixed-size banner box with a tappable info button on top, plus a
 * RecyclerView of sweepstake items. The init block builds the image options, inflates the layout,
 * sizes the banner box and adds the info button. Callers set sweepStake and then call showBanner
 * and addInfoButton again. The inner Adapter draws each SweepStakeItem with the outer view's
 * thumbnail options and opens the item link on a tap.
 */
package com.zalrolix.fp.commonbusiness.sweepstake

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fp.commonbusiness.databinding.ItemSweepstakesDrawerBinding
import com.zalrolix.fp.commonbusiness.databinding.LayoutSweepstakesDrawerBinding
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType

class SweepstakesDrawerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * addInfoButton reads this when placing the button, and the button's click handler reads it at
     * tap time, so it has to be set before either happens.
     */
    var sweepStake: SweepStake? = null
    /**
     * Caches in both memory and disk; it is used for remote banners, item icons and download or
     * installed icons.
     */
    var optionsThumbnail: FPDisplayImageOptions? = null
    /**
     * Used only for the GIF loaded from assets, and sets no cache flags.
     */
    private val bannerOptions: FPDisplayImageOptions
    val binding: LayoutSweepstakesDrawerBinding

    init {
        optionsThumbnail = FPDisplayImageOptions.Builder().apply {
            cacheInMemory = true
            cacheOnDisk = true
            imageScaleType = FPImageScaleType.EXACTLY
            bitmapConfig = Bitmap.Config.ARGB_8888
        }.build()
        bannerOptions = FPDisplayImageOptions.Builder().apply {
            imageScaleType = FPImageScaleType.EXACTLY
            bitmapConfig = Bitmap.Config.ARGB_8888
            imageType = 1
        }.build()
        // Inflates into this view and attaches to it, so the layout becomes this FrameLayout's
        // child.
        binding = LayoutSweepstakesDrawerBinding.inflate(LayoutInflater.from(context), this, true)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.isNestedScrollingEnabled=false
        binding.gifContainer.layoutParams.width = DeviceUtil.dp2px(270F)
        // Height is 522/802 of the width, so a 270dp width gives a height of about 175.7dp.
        binding.gifContainer.layoutParams.height = (DeviceUtil.dp2px(270F) * 522f / 802).toInt()
        addInfoButton()
    }

    /**
     * Removes any earlier button found by the tag first, so repeated calls swap the button instead
     * of stacking copies. In init, sweepStake is still null, so the fallback placement is used.
     */
    fun addInfoButton() {
        var btn: ImageView? = binding.gifContainer.findViewWithTag<ImageView>("sweep_stakes_info")
        if (btn != null) {
            binding.gifContainer.removeView(btn)
        }
        btn = ImageView(context)
        btn.tag = "sweep_stakes_info"

        val bannerW = binding.gifContainer.layoutParams.width
        val bannerH = binding.gifContainer.layoutParams.height

        var layout: FrameLayout.LayoutParams? = null
        // The coordinate values are multiplied by the banner's pixel size, so they act as
        // fractions of it. For example, btnLeft 0.5 on a 700px-wide banner gives a 350px left
        // margin.
        val coordinate = sweepStake?.getSweepstakesInfoCoordinate()
        if (coordinate != null) {
            layout = FrameLayout.LayoutParams((coordinate.btnWidth * bannerW).toInt(), (coordinate.btnHeight * bannerH).toInt())
            layout.leftMargin = (coordinate.btnLeft * bannerW).toInt()
            layout.topMargin = (coordinate.btnTop * bannerH).toInt()
        } else {
            // Fallback: a 50dp square pinned to the bottom-right, with a right margin that scales
            // with the banner width.
            layout = FrameLayout.LayoutParams(DeviceUtil.dipToPixels(context, 50f),
                    DeviceUtil.dipToPixels(context, 50f))
            layout.rightMargin = (bannerW * 0.018703243f).toInt()
            layout.gravity = Gravity.BOTTOM or Gravity.RIGHT
        }
        binding.gifContainer.addView(btn, layout)

        btn.setOnClickListener {
            val overlay = SweepstakesInfoOverlayDialog(sweepStake!!, context)
            overlay.show()
        }
    }

    fun showBanner(sweepStake: SweepStake) {
        Log.i("SweepstakesDrawer"," showGif ")
        // Once the GIF branch is taken, a failed load does not fall back to the static banner
        var displayed = false
        // Clearing the shared enabled flag makes the animation play only once. Later calls use the
        // static banner until something sets the flag again.
        if (SweepstakesDrawerHelper.enabled && sweepStake.getSweepstakesBannerAnimation() != null) {
            if (sweepStake.sweepstakesBannerAnimation.endsWith(".gif")) {
                SweepstakesDrawerHelper.enabled = false
                displayed = true
                try {
                    // A non-empty bundled name is loaded from app assets and takes priority over
                    // the remote animation URL.
                    if (sweepStake.defaultSweepstakesBannerAnimation != null && sweepStake.defaultSweepstakesBannerAnimation.length != 0) {
                        FPImageLoader.getInstance().displayImageWithOptions("file:///android_asset/" + sweepStake.defaultSweepstakesBannerAnimation, binding.gifImage, bannerOptions)
                    } else {
                        FPImageLoader.getInstance().displayImageWithOptions(sweepStake.sweepstakesBannerAnimation, binding.gifImage, optionsThumbnail)
                    }
                } catch (e : java.lang.Exception) {
                    e.printStackTrace()
                }

            }
        }

        if (!displayed) {
            // A value of -1 means there is no bundled resource, so the remote sweepstakesBanner
            // URL is loaded instead.
            if (sweepStake.defaultSweepstakesBannerRes != -1) {
                binding.gifImage.setImageResource(sweepStake.defaultSweepstakesBannerRes)
            } else {
                FPImageLoader.getInstance().displayImageWithOptions(sweepStake.sweepstakesBanner, binding.gifImage, optionsThumbnail)
            }
        }
        // Logged on every showBanner call, whichever image was shown.
        TrackRepository.trackEventWithScreen("enter_screen","drawer_sweepstakes")
    }

    inner class Adapter(private val sweepStake: SweepStake) : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
            val binding = ItemSweepstakesDrawerBinding.inflate(LayoutInflater.from(context), parent, false)
            val holder = ViewHolder(binding.root)
            holder.binding = binding
            return holder
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val item = sweepStake.sweepStakeItemList[i]
            val binding = viewHolder.binding

            binding.appNameText.text = item.appName
            FPImageLoader.getInstance().displayImageFull(item.img, binding.iconImage, null, optionsThumbnail, item.localRes, null)
            binding.subTitleText.apply {
                visibility = if (item.showSubTitle) View.VISIBLE else View.GONE
                text = item.subTitle
            }

            // The icon is reset to VISIBLE on each bind because holders are recycled. INVISIBLE
            // keeps the icon's space, which keeps row layout steady. need_show == 1 picks the
            // download icon, and any other value picks the installed icon.
            binding.downloadImage.visibility = View.VISIBLE
            when {
                item.show_download_icon != 1 -> binding.downloadImage.visibility = View.INVISIBLE
                item.need_show == 1 -> {
                    FPImageLoader.getInstance().displayImageFull(sweepStake.getSweepstakesDownloadIcon(), binding.downloadImage, null, optionsThumbnail, sweepStake.getSweepstakesDownloadIconDefault(), null)
                }
                else -> FPImageLoader.getInstance().displayImageFull(sweepStake.getSweepstakesInstalledIcon(), binding.downloadImage, null, optionsThumbnail, sweepStake.getSweepstakesInstalledIconDefault(), null)
            }

            // Both the subtitle and the row open the same link.
            binding.subTitleText.setOnClickListener { openLink(item, viewHolder) }
            viewHolder.itemView.setOnClickListener { openLink(item, viewHolder) }
        }

        override fun getItemCount(): Int {
            return sweepStake.sweepStakeItemList.size
        }

        private fun openLink(item: SweepStakeItem, viewHolder: ViewHolder) {
            // A null link makes the tap do nothing. The click is tracked before startActivity, so
            // it is logged even if no app can open the URI.
            if (item.link != null ) {
                try {
                    TrackRepository.trackEventWithScreen("click_sweepstakes_${item.name}","drawer_sweepstakes")
                    val intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse(item.link)
                    // Required because the holder's context may not be an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    viewHolder.itemView.context.startActivity(intent)
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            lateinit var binding : ItemSweepstakesDrawerBinding
        }
    }
}
