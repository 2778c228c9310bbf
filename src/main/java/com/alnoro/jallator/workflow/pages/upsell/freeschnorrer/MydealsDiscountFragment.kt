/*
 * Shows a discount upsell page whose background image and texts come from free-post upsell config
 * keys read through FreeSchnorrersHelper. onCreateView inflates the binding and onViewCreated
 * fills it, so the two calls must run in that order. The continue and no-thanks buttons are wired
 * to MydealsClickListener with action codes 0 and 1.
 */
package com.alnoro.jallator.workflow.pages.upsell.freeschnorrer

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.alnoro.jallator.main.databinding.FragmentMoreJallaTorBinding
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.zalrolix.fpie.R
import com.zalrolix.utils.RemoteUrlUtil

class MydealsDiscountFragment : BaseSchnorrerFragment() {

    /**
     * This is assigned in onCreateView. Reading it earlier throws, because it is lateinit.
     */
    lateinit var binding: FragmentMoreJallaTorBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMoreJallaTorBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            FreeSchnorrersHelper.getFreePostUpsellText("po_url")?.let {
                // The background is loaded only when a "po_url" value exists and is still
                // non-empty after placeholder replacement. Otherwise ivBg keeps whatever the
                // layout gives it.
                RemoteUrlUtil.replacePlaceholders(it).let { url ->
                    if (url.isNotEmpty())
                        Glide.with(requireContext()).load(url).into(ivBg)
                }
            }

            val allTextView = arrayOf(tvBanner, tvSubBanner)
            tvBanner.text = FreeSchnorrersHelper.getFreePostUpsellText("banner_text")
            // The banner size is picked from the text length by getTextSize, and then both banner
            // views are scaled for the screen. The base size must be set before scaling, or the
            // scaling would be lost.
            tvBanner.textSize = getTextSize(tvBanner.text.length)
            ScreenUtil.scaleTextSizes(*allTextView)

            tvSubBanner.text = FreeSchnorrersHelper.getFreePostUpsellText("banner_subtext")
            btnContinue.text = FreeSchnorrersHelper.getFreePostUpsellText("button_name")
            // When the config has no "no_thanks_button" text, the built-in no-thanks string is
            // used.
            val noThanksText =
                FreeSchnorrersHelper.getFreePostUpsellText("no_thanks_button") ?: ResourceUtil.getStringById(R.string.BTN_NO_THANKS)

            // The builder starts empty, so start is 0 and the underline covers the whole label.
            // The result is wrapped in an immutable SpannedString before it is assigned.
            noThanks.text = SpannedString(SpannableStringBuilder().apply {
                val start = length
                append(noThanksText)
                setSpan(UnderlineSpan(), start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            })

            // 0: continue, 1: no thanks
            btnContinue.setOnClickListener(MydealsClickListener(this@MydealsDiscountFragment, 0))

            noThanks.setOnClickListener(MydealsClickListener(this@MydealsDiscountFragment, 1))
        }
    }

    companion object
}
