/*
 * Shows the designer welcome screen of the dynamic upsell flow, configured from a DynamicUiCell
 * looked up by key in DynamicPCUManager. onCreateView inflates the layout, picks the cell and
 * launches the setup steps on the view lifecycle scope. onConfigurationChanged reruns the same
 * steps so the views are rebuilt for the new configuration. The steps fill the purchase button,
 * the banner, the no-thanks text and the background image, taking the banner URL from the current
 * product in MDUpsellManager. If no cell is found, the screen closes its activity instead of
 * showing a view.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import android.graphics.drawable.AnimatedImageDrawable
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.helper.GlideRequestListener
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.ScaleTypeEx
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.DesignerWelcomePageBinding
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToColor
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.getBannerImageUrlForDevices

import kotlinx.coroutines.launch

class DesignerWelcomeFragment : Fragment() {
    private lateinit var binding: DesignerWelcomePageBinding
    /**
     * This is set only in onCreateView when a cell is found, and every setup step reads it.
     */
    private lateinit var uiCell: DynamicUiCell


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DesignerWelcomePageBinding.inflate(LayoutInflater.from(context), container, false)

        // The select_designer_welcome cell takes precedence, and designer_welcome is the fallback.
        var bannerTemp = DynamicPCUManager.instance.getUiCell("select_designer_welcome")
        if (bannerTemp == null) {
            bannerTemp = DynamicPCUManager.instance.getUiCell("designer_welcome")
        }

        if (bannerTemp == null) {
            // Without a cell there is nothing to show, so the host activity is finished and the
            // main launcher activity is started. Any exception from either call is ignored, and no
            // view is returned.
            try {
                activity?.finish()
                AppUtil.launchMainLauncherActivity( activity)
            } catch (e: Exception) {
            }

            return null
        }

        uiCell = bannerTemp!!

        // Steps run in order on the view lifecycle scope and stop when the view is destroyed. The
        // banner shows only when bannerParams is visible, using resolvedBanner when bannerUrl is
        // null or empty.
        viewLifecycleOwner.lifecycleScope.launch {
            initCtaButton()
            uiCell.bannerParams?.let {
                if(it.visible) {
                    var url = MDUpsellManager.instance.currentProduct.bannerUrlValue
                    if (url.isNullOrEmpty()) {
                        url = MDUpsellManager.instance.currentProduct.resolvedBanner
                    }
                    binding.banner.updateBannerByUrl(url)
                }
            }
            initNoThanks()
            initContent()
        }
        return binding.rootView
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each call launches a new coroutine that applies the settings again to the existing
        // views.
        viewLifecycleOwner.lifecycleScope.launch {
            initCtaButton()
            uiCell.bannerParams?.let {
                if(it.visible) {
                    var url = MDUpsellManager.instance.currentProduct.bannerUrlValue
                    if (url.isNullOrEmpty()) {
                        url = MDUpsellManager.instance.currentProduct.resolvedBanner
                    }
                    binding.banner.updateBannerByUrl(url)
                }
            }
            initNoThanks()
            initContent()
        }
    }

    private fun initContent() {
        val deviceType = DeviceUtil.checkDeviceType(AppInfo.application)  // Get device type
        // A missing params entry gives null and a missing image_url gives an empty string.
        // TextUtils.isEmpty treats both as empty, so gif_view's image_url is tried next.
        var imageUrl = uiCell.params["background"]?.json?.optString("image_url")
        if(TextUtils.isEmpty(imageUrl)) {
            imageUrl =  uiCell.params["gif_view"]?.json?.optString("image_url")
        }
        // Get image URL
        var formatUrl = getBannerImageUrlForDevices(imageUrl)
        // On devices reporting a "16/9" aspect ratio, the device-specific URL is replaced by the
        // raw URL with every "%@" removed; for example, "bg%@.webp" becomes "bg.webp". Other
        // ratios, or no ratio, keep the result of getBannerImageUrlForDevices.
        deviceType.aspectRatio?.let{
            when(it) {
                "16/9" -> formatUrl = imageUrl?.replace("%@", "")
                else -> null
            }
        }
        // URLs ending in .webp, in any letter case, are loaded with Glide. The listener lambda
        // sets repeatCount when the drawable is an AnimatedImageDrawable, using gif_view's
        // loop_count, which is 0 when the entry or key is missing.
        if(formatUrl != null && formatUrl!!.endsWith(".webp",true)) {
            val loop = uiCell.params["gif_view"]?.json?.optInt("loop_count") ?: 0
            Glide.with(binding.guideBg).load(formatUrl).listener(GlideRequestListener { (it as? AnimatedImageDrawable)?.repeatCount = loop }).into(binding.guideBg)
        } else {
            // All other URLs go through the image loader with memory and disk caching, fitting the
            // image to the view's width.
            val options = FPDisplayImageOptions.Builder().apply {
                cacheInMemory = true
                cacheOnDisk = true
                exScaleType = ScaleTypeEx.FIT_WIDTH
            }.build()
            binding.guideBg.display(formatUrl, options = options)
        }
    }

    private fun initCtaButton() {
        val btn = binding.buttonPurchase

        val param =  uiCell.ctaParams
        if (param != null) {
            val color = param.color
            val title = param.text

            // Same rules as the guide page's button: with no ctaParams the button is left
            // untouched, and an empty text or colour keeps the layout's value.
            if (param.visible) {
                btn.visibility = View.VISIBLE

                if (!title.isNullOrEmpty()) {
                    btn.text = title
                }

                if (!color.isNullOrEmpty()) {

                    var colorStateList = createColorStateList(
                        active = ColorUtil.colorWithHexString(color),
                        normal = R.color.btn_gray.resourceToColor()
                    )
                    ViewCompat.setBackgroundTintList(binding.buttonPurchase, colorStateList)
                }

                btn.setOnClickListener(ClickDispatchListener(this, 19))
            } else
                btn.visibility = View.INVISIBLE
        }
    }

    private fun initNoThanks() {
        val param =  uiCell.noThanksParams
        // A missing noThanksParams counts as not visible.
        binding.txtNothanks.visibility = (param?.visible ?: false).toVisibility(false)
    }
}
