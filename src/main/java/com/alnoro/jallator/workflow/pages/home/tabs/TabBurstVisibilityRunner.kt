/*
 * Decides, for each entry in the tab asset table, whether its burst badge shows, records that
 * choice in preferences and passes it to the fragment's view model. It returns early when the
 * parent fragment manager cannot be read, no HomeBaseFragment is in the root layout, or no account
 * is logged in.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.fpie.R

class TabBurstVisibilityRunner(private val fragment: HomeTabFragment) : Runnable {

    override fun run() {
        val fm = runCatching { fragment.parentFragmentManager }.getOrNull() ?: return
        val homeBaseFragment = fm.findFragmentById(R.id.root_layout) as? HomeBaseFragment

        if (homeBaseFragment == null || !Account.hasLogin()) return

        for ((tabName, tabAsset) in HomeTabUtil.tabAssetNames) {
            val viewModel = fragment.viewModel
            val tabData = HomeTabUtil.getHomeTabData(tabAsset)
            // The "pb" tab builds its preference keys from an empty string instead of its name.
            val tabKey = if (tabName == "pb") "" else tabName

            var show = true
            // If anything in this block throws, show keeps whatever value it had reached and the
            // tab is still updated below.
            runCatching {
                val burstKey = HomeTabViewModel.getBurstKey(tabKey)
                // Tabs with the same-flags rule read a Boolean; the others read an Int where only
                // 2 hides the burst, so an unset value of 0 shows it.
                show = if (HomeTabViewModel.hasSameBurstFlags(tabKey)) {
                    !PersistData.instance().prefs.getBoolean(burstKey, false)
                } else {
                    PersistData.instance().prefs.getInt(burstKey, 0) != 2
                }

                // Tab data flagged as created over six months ago always hides the burst, whatever
                // the stored flag says.
                if (JSONUtil.optBoolean(tabData, "created_over_six_months", false)) {
                    show = false
                }

                val persistData = PersistData.instance()
                // Stores 1 for shown or 2 for hidden under the burst key.
                persistData.putInt(if (show) 1 else 2, burstKey)
            }

            if (show) {
                val burstAnimKey = HomeTabViewModel.getBurstAnimKey(tabKey)
                // The animation plays only while its own flag is unset or false.
                val shouldShow = !PersistData.instance().prefs.getBoolean(burstAnimKey, false)
                viewModel.updateBurstVisibility(tabName, true, shouldShow)
            } else {
                viewModel.updateBurstVisibility(tabName, false)
            }
        }
    }
}
