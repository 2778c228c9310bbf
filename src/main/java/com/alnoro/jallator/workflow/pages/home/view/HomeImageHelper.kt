/*
 * Picks home-screen drawables and layout parameter sets for the current device. Each public getter
 * first works out a DEVICE_TYPE, and any device that might be a tablet counts as PAD_3x4. It then
 * uses FPABTest.newHomeCTA() to choose between the new* tables and the older ones, and mcRibHome
 * to choose between the two tables of that set. The chosen map is looked up by device type, and a
 * hard-coded value is used when the type has no entry. Nothing is cached, so every call reads the
 * device type and the A/B flag again.
 */
package com.alnoro.jallator.workflow.pages.home.view

import com.alnoro.jallator.info.FPABTest
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

object HomeImageHelper {
    /**
     * These aliases key every table below by the same four DEVICE_TYPE values; in each table,
     * phone35Type and defaultType map to identical entries.
     */
    private val padType = DEVICE_TYPE.PAD_3x4
    private val phone1x2Type = DEVICE_TYPE.PHONE_1x2
    private val phone35Type = DEVICE_TYPE.PHONE_3_5
    private val defaultType = DEVICE_TYPE.DEFAULT

    /**
     * Older-branch background drawables for mcRibHome false; getHomeBackgroundImage reads them,
     * and so does getTabBackgroundImage for an unknown tab.
     */
    private val homeBgImages = mutableMapOf(
        padType to R.drawable.homebackgroundipad,
        phone1x2Type to R.drawable.homebackground_s8,
        phone35Type to R.drawable.homebackground,
        defaultType to R.drawable.homebackground,
    )
    private val mcRibHomeBgImages = mutableMapOf(
        padType to R.drawable.mcrib_homebackground_pad,
        phone1x2Type to R.drawable.mcrib_homebackground_s8,
        phone35Type to R.drawable.mcrib_homebackground,
        defaultType to R.drawable.mcrib_homebackground,
    )
    /**
     * Two-value parameter sets that getClickLayoutParams returns when the A/B flag is off.
     */
    private val homeClickLayouts = mutableMapOf(
        padType to ClickLayoutParams(0.4596354f, 0.5089623f),
        phone1x2Type to ClickLayoutParams(0.44652778f, 0.57311976f),
        phone35Type to ClickLayoutParams(0.45249596f,0.54287004f),
        defaultType to ClickLayoutParams(0.45249596f, 0.54287004f),
    )
    private val mcRibHomeClickLayouts = mutableMapOf(
        padType to ClickLayoutParams(0.46875f, 0.5936444f),
        phone1x2Type to ClickLayoutParams(0.4611111f, 0.6344304f),
        phone35Type to ClickLayoutParams(0.44533333f,0.6673307f),
        defaultType to ClickLayoutParams(0.44533333f, 0.6673307f),
    )
    /**
     * Three-value parameter sets that getCtaLayoutParams returns when the A/B flag is off.
     */
    private val homeCtaLayouts = mutableMapOf(
        padType to CTALayoutParams(0.3984375f, 0.03773585f, 0.078301884f),
        phone1x2Type to CTALayoutParams(0.59583336f, 0.04108635f, 0.06615599f),
        phone35Type to CTALayoutParams(0.60708535f, 0.038808662f, 0.092057765f),
        defaultType to CTALayoutParams(0.60708535f, 0.038808662f, 0.092057765f),
    )
    private val mcRibHomeCtaLayouts = mutableMapOf(
        padType to CTALayoutParams(0.5f, 0.052738335f, 0.08384043f),
        phone1x2Type to CTALayoutParams(0.5625f, 0.039493673f, 0.08f),
        phone35Type to CTALayoutParams(0.5173333f,0.04482072f, 0.077689245f),
        defaultType to CTALayoutParams(0.5173333f, 0.04482072f, 0.077689245f),
    )
    /**
     * Each tab has one image table, with no A/B or mcRibHome variant, and getTabBackgroundImage
     * chooses among them by tab key.
     */
    private val pbTabImages = mapOf(
        padType to R.drawable.home_pb1_tab,
        phone1x2Type to R.drawable.home_pb1_s8,
        phone35Type to R.drawable.home_pb1,
        defaultType to R.drawable.home_pb1,
    )
    private val ptTabImages = mapOf(
        padType to R.drawable.home_pt1_tab,
        phone1x2Type to R.drawable.home_pt1_s8,
        phone35Type to R.drawable.home_pt1,
        defaultType to R.drawable.home_pt1,
    )
    private val fpaTabImages = mapOf(
        padType to R.drawable.home_fpa1_tab,
        phone1x2Type to R.drawable.home_fpa1_s8,
        phone35Type to R.drawable.home_fpa1,
        defaultType to R.drawable.home_fpa1,
    )
    private val fgTabImages = mapOf(
        padType to R.drawable.home_fg1_tab,
        phone1x2Type to R.drawable.home_fg1_s8,
        phone35Type to R.drawable.home_fg1,
        defaultType to R.drawable.home_fg1,
    )
    private val fcTabImages = mapOf(
        padType to R.drawable.home_fc1_tab,
        phone1x2Type to R.drawable.home_fc1_s8,
        phone35Type to R.drawable.home_fc1,
        defaultType to R.drawable.home_fc1,
    )
    /**
     * The new* tables are read only when FPABTest.newHomeCTA() is true, and they have the same
     * four keys as the older tables.
     */
    private val newHomeBgImages = mutableMapOf(
        padType to R.drawable.homebackgroundipad_b,
        phone1x2Type to R.drawable.homebackground_s8_b,
        phone35Type to R.drawable.homebackground_b,
        defaultType to R.drawable.homebackground_b,
    )
    private val newMcRibHomeBgImages = mutableMapOf(
        padType to R.drawable.mcrib_homebackground_pad_b,
        phone1x2Type to R.drawable.mcrib_homebackground_s8_b,
        phone35Type to R.drawable.mcrib_homebackground_b,
        defaultType to R.drawable.mcrib_homebackground_b,
    )
    private val newHomeClickLayouts = mutableMapOf(
        padType to ClickLayoutParams(0.4596354f, 0.5089623f),
        phone1x2Type to ClickLayoutParams(0.4486111f, 0.52924794f),
        phone35Type to ClickLayoutParams(0.45249596f,0.54287004f),
        defaultType to ClickLayoutParams(0.45249596f, 0.54287004f),
    )
    private val newMcRibHomeClickLayouts = mutableMapOf(
        padType to ClickLayoutParams(0.47135416f, 0.5503719f),
        phone1x2Type to ClickLayoutParams(0.4611111f, 0.5559494f),
        phone35Type to ClickLayoutParams(0.464f, 0.64541835f),
        defaultType to ClickLayoutParams(0.464f, 0.64541835f),
    )
    private val newHomeCtaLayouts = mutableMapOf(
        padType to CTALayoutParams(0.42708334f, 0.05566038f, 0.070754714f),
        phone1x2Type to CTALayoutParams(0.7638889f, 0.06824513f, 0.07520892f),
        phone35Type to CTALayoutParams(0.7326892f, 0.073104694f, 0.085740075f),
        defaultType to CTALayoutParams(0.7326892f, 0.073104694f, 0.085740075f),
    )
    private val newMcRibHomeCtaLayouts = mutableMapOf(
        padType to CTALayoutParams(0.41015625f, 0.07707911f, 0.09803922f),
        phone1x2Type to CTALayoutParams(0.63055557f, 0.08101266f, 0.09620253f),
        phone35Type to CTALayoutParams(0.44533333f,0.059760958f, 0.07968128f),
        defaultType to CTALayoutParams(0.44533333f, 0.059760958f, 0.07968128f),
    )

    /**
     * Get current device type
     * @return [DEVICE_TYPE]
     *         - [DEVICE_TYPE.PAD_3x4] if possibly a tablet
     *         - [AppInfo.getDeviceType] otherwise, e.g.
     *             - [DEVICE_TYPE.PHONE_1x2]
     *             - [DEVICE_TYPE.PHONE_3_5]
     *             - [DEVICE_TYPE.DEFAULT]
     */
    private fun getCurrentDeviceType(): DEVICE_TYPE {
        // The tablet check takes priority over AppInfo's reported type, so a tablet always gets
        // the pad resources. On a non-tablet, a null device type throws NullPointerException at
        // the !! instead of falling back to DEFAULT.
        return if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
            DEVICE_TYPE.PAD_3x4
        } else AppInfo.getDeviceType()!!
    }

    fun getCtaLayoutParams(mcRibHome: Boolean): CTALayoutParams {
        val type = getCurrentDeviceType()
        // Example: on a non-tablet reported as PHONE_1x2, with the flag on and mcRibHome false,
        // this returns newHomeCtaLayouts' entry (0.7638889f, 0.06824513f, 0.07520892f). The
        // literal after ?: is used only for a device type with no map entry.
        return if (FPABTest.newHomeCTA()) {
            if (mcRibHome) newMcRibHomeCtaLayouts[type] ?: CTALayoutParams(0.44533333f,0.059760958f, 0.07968128f)
            else newHomeCtaLayouts[type] ?: CTALayoutParams(0.7326892f, 0.073104694f, 0.085740075f)
        } else {
            if (mcRibHome) mcRibHomeCtaLayouts[type] ?: CTALayoutParams(0.5173333f,0.04482072f, 0.077689245f)
            else homeCtaLayouts[type] ?: CTALayoutParams(0.60708535f, 0.038808662f, 0.092057765f)
        }
    }

    fun getClickLayoutParams(mcRibHome: Boolean): ClickLayoutParams {
        val type = getCurrentDeviceType()
        // The branching order matches getCtaLayoutParams: the A/B flag is checked first, then
        // mcRibHome, then the device type.
        return if (FPABTest.newHomeCTA()) {
            if (mcRibHome) newMcRibHomeClickLayouts[type] ?: ClickLayoutParams(0.464f, 0.64541835f)
            else newHomeClickLayouts[type] ?: ClickLayoutParams(0.45249596f, 0.54287004f)
        } else {
            if (mcRibHome) mcRibHomeClickLayouts[type] ?: ClickLayoutParams(0.44444445f, 0.48186848f)
            else homeClickLayouts[type] ?: ClickLayoutParams(0.43055555f, 0.502994f)
        }
    }

    fun getHomeBackgroundImage(mcRibHome: Boolean): Int {
        val type = getCurrentDeviceType()
        // Example: a tablet with the flag off and mcRibHome true gets
        // R.drawable.mcrib_homebackground_pad. In all four branches, the fallback drawable is the
        // same as that map's phone1x2Type entry.
        return if (FPABTest.newHomeCTA()) {
            if (mcRibHome) newMcRibHomeBgImages[type] ?: R.drawable.mcrib_homebackground_s8_b
            else newHomeBgImages[type] ?: R.drawable.homebackground_s8_b
        } else {
            if (mcRibHome) mcRibHomeBgImages[type] ?: R.drawable.mcrib_homebackground_s8
            else homeBgImages[type] ?: R.drawable.homebackground_s8
        }
    }

    /**
     * The tab image ignores the A/B flag and mcRibHome, but the else branch goes through
     * getHomeBackgroundImage, which does follow the flag.
     */
    fun getTabBackgroundImage(tab: String): Int {
        val type = getCurrentDeviceType()
        // Keys match only exactly, and case counts. Any other string, including an empty one,
        // falls to the ordinary (non-mcRib) home background. Each tab's fallback is its
        // phone1x2Type drawable.
        return when (tab) {
            "fc" -> fcTabImages[type] ?: R.drawable.home_fc1_s8
            "fg" -> fgTabImages[type] ?: R.drawable.home_fg1_s8
            "fpa" -> fpaTabImages[type] ?: R.drawable.home_fpa1_s8
            "pb" -> pbTabImages[type] ?: R.drawable.home_pb1_s8
            "pt" -> ptTabImages[type] ?: R.drawable.home_pt1_s8
            else -> getHomeBackgroundImage(false)
        }
    }
}
