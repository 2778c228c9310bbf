/*
 * Hosts the post-order free upsell screen. It inflates its binding, tints the status bar and
 * places one of two BaseSchnorrerFragment subclasses in the fragment container. onCreate must
 * assign binding before updateNavTexts or showFragment run, because the lateinit property throws
 * when read unset. The navigation texts are re-read from FreeSchnorrersHelper on every resume and
 * every configuration change. A configuration change also swaps in a fresh copy of the current
 * fragment. onCreate, onStart and onResume wrap their super calls in the base class's start and
 * stop trace calls.
 */
package com.alnoro.jallator.workflow.pages.upsell.freeschnorrer

import android.content.res.Configuration
import android.os.Bundle

import com.alnoro.jallator.main.databinding.ActivityFreeUpsellBinding
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity

/**
 * Post-order free upsell screen. Variant "C" shows MydealsDiscountFragment and any other variant
 * shows MoreJallaTorFragment.
 */
class FreeUpsellActivity : MDBasePCUActivity() {

    lateinit var binding: ActivityFreeUpsellBinding

    companion object {
        const val defaultValue = 0
    }

    /**
     * Any exception here, from super or from rebuilding the views, is logged and swallowed, so the
     * activity keeps running.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)

            // A configuration change that arrives before onCreate has set binding does nothing
            // more.
            if (!::binding.isInitialized) {
                return
            }

            window.statusBarColor = ResourceUtil.getColorById(R.color.free_upsell_nav_color)
            updateNavTexts()
            showFragment()
            binding.root.requestLayout()
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    /**
     * Left empty so that the back key does nothing on this screen.
     */
    override fun onBackPressedV2() {
        // not allowed to exit by back key
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        binding = ActivityFreeUpsellBinding.inflate(layoutInflater)

        window.statusBarColor = ResourceUtil.getColorById(R.color.free_upsell_nav_color)

        setContentView(binding.root)

        var fragment: BaseSchnorrerFragment
        // On recreation the fragment manager restores the earlier fragment itself, so a new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            fragment = when {
                FreeSchnorrersHelper.variant.equals("C", ignoreCase = true) -> {
                    MydealsDiscountFragment()
                }
                else -> {
                    MoreJallaTorFragment()
                }
            }
            supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id,
                fragment, null).commit()
        }

        // The view event is tracked on every onCreate, including recreation after a configuration
        // change that this activity does not handle itself.
        TrackRepository.trackEventWithCallback("pcu_po_view", null)
        
        stopOnCreateTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        updateNavTexts()
        stopOnResumeTrace()
    }

    /**
     * Both texts come from the free post-upsell config. When nav_bottom_text is null, the bottom
     * view keeps whatever text it already had.
     */
    fun updateNavTexts() {
        binding.navTopText.text =
            FreeSchnorrersHelper.getFreePostUpsellText("nav_top_text")
        binding.navTopText.typeface = ResourceUtil.loadTypeface("fonts/Montserrat-Bold.ttf")

        binding.navBottomText.typeface = ResourceUtil.loadTypeface("fonts/Montserrat-Medium.ttf")
        var bottomText =
            FreeSchnorrersHelper.getFreePostUpsellText("nav_bottom_text")
        if (bottomText != null) {
            val orderInfoKey = "orderInfo"
            // orderId stays empty unless upsellConfig holds an orderInfo object that has an
            // orderID key, so the format placeholder is then filled with an empty string.
            var orderId = ""
            if (FreeSchnorrersHelper.upsellConfig.has(orderInfoKey)) {
                var orderInfo = FreeSchnorrersHelper.upsellConfig.optJSONObject(orderInfoKey)
                if (orderInfo != null && orderInfo.has("orderID")) {
                    orderId = orderInfo.optString("orderID")
                }
            }
            // The bottom text is a format string whose placeholder receives the order id. For
            // example, "Order %s" with orderID "123" gives "Order 123".
            bottomText = String.format(bottomText, orderId)
            binding.navBottomText.text = bottomText
        }
    }

    fun showFragment() {
        // A new instance of the current fragment's class is made. Anything other than
        // MydealsDiscountFragment, including no fragment, yields MoreJallaTorFragment.
        val fragment = if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
            is MydealsDiscountFragment) MydealsDiscountFragment() else MoreJallaTorFragment()

        // Replacing the container with a new instance makes the fragment build its views again
        // under the new configuration.
        supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id,
            fragment, null).commit()
    }

}
