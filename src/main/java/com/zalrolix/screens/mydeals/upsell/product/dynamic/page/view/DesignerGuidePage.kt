/*
 * Builds a guide page view for the dynamic upsell flow from a DynamicUiCell, covering a purchase
 * button, a banner, a no-thanks text and a content image. The layout is inflated and attached on
 * construction, but the owner must assign fragment and uiCell before calling init(), which reads
 * both. init() runs the four setup steps in order inside one coroutine on the fragment's view
 * lifecycle scope, so they stop when that view is destroyed.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.gallerylib.fragment.DispatchingLambda
import com.zalrolix.mydeaslib.databinding.MdLayoutDesignerGuideBinding
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToColor
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.getBannerImageUrlForDevices

import kotlinx.coroutines.launch

class DesignerGuidePage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    val binding: MdLayoutDesignerGuideBinding
    lateinit var fragment: DynamicFragment
    lateinit var uiCell: DynamicUiCell

    init {
        binding = MdLayoutDesignerGuideBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun init() {
        // viewLifecycleOwner throws if the fragment has no view, so init() must be called only
        // after the fragment's view exists.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            initCtaButton()
            initLiveBanner(null)
            initNoThanks()
            initContent()
        }
    }

    fun setBannerReady(isReady: Boolean) {
    }

    private suspend fun initLiveBanner(runnable: Runnable?) {
        val adParam = uiCell.bannerParams
        if (adParam != null && adParam.visible) {
            // The banner URL is bannerUrlValue, falling back to resolvedBanner when it is null or
            // empty. When bannerParams is null or not visible, the banner is left unchanged.
            var url = MDUpsellManager.instance.currentProduct.bannerUrlValue
            if (url.isNullOrEmpty()) {
                url = MDUpsellManager.instance.currentProduct.resolvedBanner
            }
            binding.banner.updateBannerByUrlSync(url, runnable)
        }

    }

    private fun initCtaButton() {
        val btn = binding.purchaseButton

        val param = uiCell.ctaParams
        // With no ctaParams the button keeps its layout state, and an empty title or colour keeps
        // the layout's text or tint. The tint list uses the hex colour as the active state and
        // btn_gray as the normal state.
        if (param != null) {
            val color = param.color
            val title = param.text

            if (param.visible) {
                btn.visibility = VISIBLE

                if (!title.isNullOrEmpty()) {
                    btn.text = title
                }

                if (!color.isNullOrEmpty()) {

                    val colorStateList = createColorStateList(
                        active = ColorUtil.colorWithHexString(color),
                        normal = R.color.btn_gray.resourceToColor()
                    )
                    ViewCompat.setBackgroundTintList(binding.purchaseButton, colorStateList)
                }

                btn.setOnClickListener(ClickDispatchListener(this, 18))
            } else
                btn.visibility = INVISIBLE
        }
    }

    private fun initNoThanks() {
        val param = uiCell.noThanksParams
        // A missing noThanksParams counts as not visible.
        binding.noThanksText.visibility = (param?.visible ?: false).toVisibility(false)
    }

    private fun initContent() {
        val guideJson = uiCell.json.optJSONObject("gif_view")
        val contentUrl =
            getBannerImageUrlForDevices(guideJson?.optString("image_url"))
        // The dispatch runs only when the URL returned for the device is neither null nor empty.
        contentUrl.notNullOrEmpty { DispatchingLambda(7, this, contentUrl).invoke(it) }
    }
}
