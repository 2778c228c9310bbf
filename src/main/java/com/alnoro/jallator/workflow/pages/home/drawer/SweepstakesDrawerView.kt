/*
 * Drawer panel that shows a sweepstakes banner above a list of sweepstakes apps. The constructor
 * builds two image-loading option sets, a vertical list and a fixed banner size; showBanner then
 * feeds one SweepStake to the banner and to a new SweepstakesAdapter and logs an enter_screen
 * event. showBanner clears the shared SweepstakesState.canShowGif flag on its first animated
 * display, so later calls show the static banner unless that flag is set again. Row taps open the
 * item's link through a VIEW intent and are logged via SweepstakesTrackListener.
 */
package com.alnoro.jallator.workflow.pages.home.drawer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import utils.DeviceTypes

import com.alnoro.jallator.info.SweepStake
import com.alnoro.jallator.info.SweepStakeItem
import com.zalrolix.fpie.R

import databinding.SweepstakesDrawerBinding
import databinding.SweepstakesItemBinding

import analytics.AnalyticsTracker

import imageloader.ImageLoadOptions
import imageloader.ImageLoader

import sweepstakes.SweepstakesState

import logging.AppLogger

class SweepstakesDrawerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private lateinit var binding: SweepstakesDrawerBinding
    /**
     * Assigned only in showBanner; reading it before showBanner runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sweepStake: SweepStake
    /**
     * Used for remote images with memory and disk caching; shared by the banner, the row app icons
     * and the download or installed icons.
     */
    var optionsThumbnail: ImageLoadOptions
    var localOptions: ImageLoadOptions

    init {
        val builder = ImageLoadOptions.Builder()
        builder.placeholderRes = R.drawable.ic_empty
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.scaleType = 5
        builder.bitmapConfig = Bitmap.Config.ARGB_8888
        optionsThumbnail = ImageLoadOptions(builder)

        // Built like optionsThumbnail but without the caching flags and with its own display mode;
        // used only for the banner animation read from the app's assets.
        val builderLocal = ImageLoadOptions.Builder()
        builderLocal.placeholderRes = R.drawable.ic_empty
        builderLocal.scaleType = 5
        builderLocal.bitmapConfig = Bitmap.Config.ARGB_8888
        builderLocal.displayMode = 1
        localOptions = ImageLoadOptions(builderLocal)

        binding = SweepstakesDrawerBinding.inflate(LayoutInflater.from(getContext()), this, true)
        binding.rvSweepstakes.setLayoutManager(LinearLayoutManager(getContext()))
        binding.rvSweepstakes.setNestedScrollingEnabled(false)
        // Banner is 270dp wide with an 802:522 aspect ratio
        binding.bannerLayout.getLayoutParams().width = DeviceTypes.dp2px(270f)
        // The height keeps the ratio: if 270dp maps to 810 px, the height is 810 * 522 / 802 =
        // 527.2, truncated to 527 px.
        binding.bannerLayout.getLayoutParams().height =
            (DeviceTypes.dp2px(270f) * 522f / 802).toInt()
    }

    /**
     * The list shows nothing until this runs, since the adapter is only created here; each call
     * replaces the adapter with one for the new stake.
     */
    fun showBanner(stake: SweepStake) {
        AppLogger.i("SweepstakesDrawer", " showGif ")
        sweepStake = stake
        binding.rvSweepstakes.setAdapter(SweepstakesAdapter(stake))
        // The GIF animation is only shown once; afterwards the static banner is used
        if (SweepstakesState.canShowGif && stake.sweepstakesBannerAnimation != null && stake.sweepstakesBannerAnimation
                .endsWith(".gif", true)
        ) {
            // Cleared before loading, so a load that throws still uses up the animated display.
            SweepstakesState.canShowGif = false
            try {
                if (stake.defaultSweepstakesBannerAnimation == null || stake.defaultSweepstakesBannerAnimation.length == 0) {
                    ImageLoader
                        .getInstance()
                        .displayImage(
                            stake.sweepstakesBannerAnimation, binding.ivBanner,
                            optionsThumbnail
                        )
                } else {
                    ImageLoader
                        .getInstance()
                        .displayImage(
                            "file:///android_asset/"
                                    + stake.defaultSweepstakesBannerAnimation,
                            binding.ivBanner, localOptions
                        )
                }
            } catch (e: Exception) {
                // Loader errors are only printed, and showBanner goes on to log the screen event.
                e.printStackTrace()
            }
        } else {
            // -1 means the stake has no bundled banner drawable, so the remote sweepstakesBanner
            // URL is loaded instead.
            if (stake.defaultSweepstakesBannerRes != -1) {
                binding.ivBanner.setImageResource(stake.defaultSweepstakesBannerRes)
            } else {
                ImageLoader
                    .getInstance()
                    .displayImage(
                        stake.sweepstakesBanner, binding.ivBanner,
                        optionsThumbnail
                    )
            }
        }
        // Logged on every showBanner call, whichever banner branch ran.
        AnalyticsTracker.getsInstance().trackEvent(
            "enter_screen",
            "drawer_sweepstakes", null, SweepstakesTrackListener()
        )
    }

    /**
     * Keeps its own SweepStake reference, so the rows reflect the stake passed when the adapter
     * was created.
     */
    inner class SweepstakesAdapter(private val sweepStake: SweepStake) :
        RecyclerView.Adapter<SweepstakesAdapter.ItemViewHolder>() {
        override fun getItemCount(): Int {
            return sweepStake.sweepStakeItemList.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = sweepStake.sweepStakeItemList.get(position)
            holder.binding.tvAppName.setText(item.appName)
            // item.localRes is passed as the fallback image for the app icon.
            ImageLoader.getInstance().displayImageWithDefault(
                item.img,
                holder.binding.ivIcon, null, optionsThumbnail, item.localRes, null
            )
            loadIcon(holder.binding.ivDownload, item, sweepStake)
            holder.binding.tvSubTitle.setVisibility(
                if (item.showSubTitle!!) View.VISIBLE else View.GONE
            )
            holder.binding.tvSubTitle.setText(item.subTitle)
            loadIcon(holder.binding.ivDownload, item, sweepStake)
            // The subtitle and the whole row both open the same link.
            holder.binding.tvSubTitle.setOnClickListener {
                openSweepstakesLink(item, holder)
            }
            holder.itemView.setOnClickListener {
                openSweepstakesLink(item, holder)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding: SweepstakesItemBinding = SweepstakesItemBinding.inflate(
                LayoutInflater
                    .from(
                        getContext()
                    ), parent, false
            )
            return ItemViewHolder(binding)
        }

        fun loadIcon(view: ImageView?, item: SweepStakeItem, stake: SweepStake) {
            // need_show equal to 1 picks the download icon and any other value the installed icon,
            // each with the stake's matching default as a fallback.
            if (item.need_show == 1) {
                ImageLoader
                    .getInstance()
                    .displayImageWithDefault(
                        stake.sweepstakesDownloadIcon,
                        view, null, optionsThumbnail,
                        stake.sweepstakesDownloadIconDefault,
                        null
                    )
            } else {
                ImageLoader
                    .getInstance()
                    .displayImageWithDefault(
                        stake.sweepstakesInstalledIcon,
                        view, null, optionsThumbnail,
                        stake.sweepstakesInstalledIconDefault,
                        null
                    )
            }
        }

        /**
         * A null link does nothing and logs nothing; otherwise an event named click_sweepstakes_
         * plus item.name is logged before the VIEW intent starts.
         */
        fun openSweepstakesLink(item: SweepStakeItem, holder: ItemViewHolder) {
            val linkUrl = item.link
            if (linkUrl != null) {
                try {
                    AnalyticsTracker.getsInstance().trackEvent(
                        "click_sweepstakes_"
                                + item.name, "drawer_sweepstakes", null, SweepstakesTrackListener()
                    )
                    val intent = Intent("android.intent.action.VIEW")
                    intent.setData(Uri.parse(linkUrl))
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the row's context
                    // isn't an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    holder.itemView.getContext().startActivity(intent)
                } catch (e: Exception) {
                    // If no app handles the URI, startActivity throws and the exception is only
                    // printed, after the click event has already been logged.
                    e.printStackTrace()
                }
            }
        }

        inner class ItemViewHolder(val binding: SweepstakesItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
