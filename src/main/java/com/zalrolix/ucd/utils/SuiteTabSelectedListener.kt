package com.zalrolix.ucd.utils

import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DialogRsvpBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.model.SuiteValue

/**
 * The suite dialog's tabs: the chosen tab (its tag is the suite value) shows its design and
 * description and the buttons it allows, and its title takes the highlight colour.
 */
class SuiteTabSelectedListener(private val binding: DialogRsvpBinding) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        val value = tab.tag as SuiteValue?
        binding.rsvpThumbnail.inflate(value)
        binding.rsvpDes.text = value?.description
        UcdDialogFactory.refreshRsvpButtonVisibility(binding, value)
        (tab.customView as? TextView)?.setTextColor(ResHelper.getColor(R.color.ucd_bt_border_text_color))
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        (tab.customView as? TextView)?.setTextColor(ResHelper.getColor(R.color.gray_6c))
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
