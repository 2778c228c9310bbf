/*
 * Chooses the welcome drawable for the current device from its device type and screen ratio.
 * WelcomeResourceA makes this choice once, at construction, and stores a single ScreenInfo. The
 * private helper lets phones use the fold-pad image on folded or narrow tablet-like screens.
 * Everything reads PurpleRainApp.lastInstance, which must already be set.
 */
package com.alnoro.jallator.workflow.pages.welcome

import com.alnoro.jallator.PurpleRainApp
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

object WelcomeResourceFactory {
    /**
     * True for folded devices, or for possible tablets whose screen ratio is below 4/3.
     */
    private fun shouldUseFoldPadAsset(): Boolean {
        val app = PurpleRainApp.lastInstance!!
        val ratio = DeviceUtil.getScreenRatio(app)
        return (DeviceUtil.isFoldedDevice(app)
                || (DeviceUtil.isPossibleTabletDevice(app) && ratio < 4f / 3f))
    }

    class WelcomeResourceA : WelcomeResource {
        /**
         * Has exactly one slot, and every branch of init fills it.
         */
        val screenInfos: Array<WelcomeResource.ScreenInfo?> = arrayOfNulls<WelcomeResource.ScreenInfo>(1)

        init {
            val app = PurpleRainApp.lastInstance!!
            val deviceType = DeviceUtil.checkDeviceType(app)

            // For phones, the fold-pad check comes first, then the ratio threshold, then
            // welcome1_s8 as the default. Tablets pick by the 4/3 ratio, and all other devices get
            // welcome1.
            if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                if (WelcomeResourceFactory.shouldUseFoldPadAsset()) {
                    screenInfos[0] = WelcomeResource.ScreenInfo(R.drawable.welcome1_fold_pad)
                } else if (DeviceUtil.getScreenRatio(app) > 2.2444444f) {
                    screenInfos[0] = WelcomeResource.ScreenInfo(R.drawable.welcome1_fold)
                } else {
                    screenInfos[0] = WelcomeResource.ScreenInfo(R.drawable.welcome1_s8)
                }
            } else if (DeviceUtil.isPossibleTabletDevice(app)) {
                val ratio = DeviceUtil.getScreenRatio(app)
                if (ratio < 4f / 3f) {
                    screenInfos[0] = WelcomeResource.ScreenInfo(R.drawable.welcome1_fold_pad)
                } else {
                    screenInfos[0] = WelcomeResource.ScreenInfo(R.drawable.welcome1_3x4)
                }
            } else {
                screenInfos[0] = WelcomeResource.ScreenInfo(R.drawable.welcome1)
            }
        }
    }


    class WelcomeResourceB : WelcomeResource
}
