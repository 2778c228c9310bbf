/*
 * Names each entry point of the upsell flow and ties it to one source string: deeplink, drawer or
 * normal. The companion's predicates test either that source or membership in fixed sets of
 * entries, such as PCU, deals, loop deals or before-checkout. getWorkflow builds a workflow label
 * from UpsellInlineHelper, MyDealsSDKManager.upsellFrom and the My Deals tracking params.
 * FromConstants holds the names of the first eleven entries as strings, which from() can turn back
 * into entries.
 */
package com.zalrolix.screens.mydeals.upsell

import android.text.TextUtils

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.zalrolix.MyDealsSDKManager

/**
 * Several entries share one source. For example, MYDEAL is drawer-sourced, so isFromDrawer is true
 * for it, yet it is in neither the PCU set nor the deals set.
 */
enum class MDUpsellFrom(val source: String) {
    DEALS_FROM_DRAWER(SourceConstants.DRAWER),
    PCU_FROM_DRAWER_LIST(SourceConstants.DRAWER),
    DEALS_FROM_DEEPLINK(SourceConstants.DEEPLINK),
    PCU_FROM_DEEPLINK(SourceConstants.DEEPLINK),
    PCU_FROM_DRAWER(SourceConstants.DRAWER),
    NORMAL(SourceConstants.NORMAL),
    NORMAL_DEALS(SourceConstants.NORMAL),
    NORMAL_POST_PCU(SourceConstants.NORMAL),
    DEALS_BEFORE_CHECKOUT(SourceConstants.NORMAL),
    DEALS_AFTER_CART(SourceConstants.NORMAL),
    POST_PCU_BEFORE_CHECKOUT(SourceConstants.NORMAL),
    // The entries that the upsell source and tracking mapping (MDUpsellSource) names.
    MYDEAL(SourceConstants.DRAWER),
    DRAWER_PREVIEW(SourceConstants.DRAWER),
    DEEPLINK_MYDEALS(SourceConstants.DEEPLINK),
    DEEPLINK_BUILTIN_CROPPING(SourceConstants.DEEPLINK),
    DEEPLINK_BUILTIN_WORKFLOW(SourceConstants.DEEPLINK),
    MAIN_PAGE(SourceConstants.NORMAL),
    MAIN_PAGE_PREVIEW(SourceConstants.NORMAL),
    BUILTIN_PCU(SourceConstants.NORMAL),;

    companion object {
        @JvmStatic
        fun from(source: String?): MDUpsellFrom? {
            // null gives null. A string that names no entry makes valueOf throw
            // IllegalArgumentException.
            return source?.let { valueOf(it) }
        }

        @JvmStatic
        fun getWorkflow(): String {
            // The order of checks matters. Upsell mode off gives "Prints" first, and a deeplink
            // source then wins over any tracking parameter.
            if (!UpsellInlineHelper.h().upsellMode) {
                return "Prints"
            }
            if (isFromDeeplink(MyDealsSDKManager.upsellFrom)) {
                return "Deeplink"
            }
            val myDealsTrackingParams = MDUpsellTrackingSource.getMyDealsSDKTrackingParams()
            // A missing or empty "upsell_workflow" gives "Prints". Matching is exact: "ac" gives
            // "AC", while "AC" or "xyz" gives "Prints".
            val pcWorkFlow = HashMap(myDealsTrackingParams)["upsell_workflow"]
            if (pcWorkFlow == null || TextUtils.isEmpty(pcWorkFlow)) {
                return "Prints"
            }
            return when (pcWorkFlow) {
                "drawer" -> "Drawer"
                "ac" -> "AC"
                "bc" -> "BC"
                else -> "Prints"
            }
        }

        @JvmStatic
        fun isFromDeeplink(mode: MDUpsellFrom): Boolean {
            return SourceConstants.DEEPLINK == mode.source
        }

        @JvmStatic
        fun isFromDrawer(mode: MDUpsellFrom): Boolean {
            return SourceConstants.DRAWER == mode.source
        }

        @JvmStatic
        fun isNormal(mode: MDUpsellFrom): Boolean {
            return SourceConstants.NORMAL == mode.source
        }

        @JvmStatic
        fun isPCU(mode: MDUpsellFrom): Boolean {
            return PCU_FROM_DEEPLINK == mode || PCU_FROM_DRAWER == mode || NORMAL_POST_PCU == mode || POST_PCU_BEFORE_CHECKOUT == mode || PCU_FROM_DRAWER_LIST == mode
        }

        @JvmStatic
        fun isDeals(mode: MDUpsellFrom): Boolean {
            return DEALS_FROM_DEEPLINK == mode || DEALS_FROM_DRAWER == mode || NORMAL_DEALS == mode || DEALS_AFTER_CART == mode || DEALS_BEFORE_CHECKOUT == mode
        }

        @JvmStatic
        fun isLoopDeals(mode: MDUpsellFrom): Boolean {
            // This is isDeals without the two cart and checkout entries.
            return DEALS_FROM_DEEPLINK == mode || DEALS_FROM_DRAWER == mode || NORMAL_DEALS == mode
        }

        @JvmStatic
        fun isNormalDeals(mode: MDUpsellFrom): Boolean {
            return NORMAL_DEALS == mode
        }

        @JvmStatic
        fun isFromBC(mode: MDUpsellFrom): Boolean {
            // DEALS_AFTER_CART counts here along with the two before-checkout entries.
            return POST_PCU_BEFORE_CHECKOUT == mode || DEALS_AFTER_CART == mode || DEALS_BEFORE_CHECKOUT == mode
        }
    }

    /**
     * Each enum entry is a single shared instance, so this flag persists per entry across every
     * user of it until something resets it.
     */
    var dismissed: Boolean = false

    class SourceConstants {
        companion object {
            const val DEEPLINK = "deeplink"
            const val DRAWER = "drawer"
            const val NORMAL = "normal"
        }
    }

    /**
     * With SOURCE retention, the annotation is dropped at compile time and has no effect at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ModeType

    class FromConstants {
        companion object {
            const val DEALS_FROM_DEEPLINK = "DEALS_FROM_DEEPLINK"
            const val DEALS_FROM_DRAWER = "DEALS_FROM_DRAWER"
            const val PCU_FROM_DEEPLINK = "PCU_FROM_DEEPLINK"
            const val PCU_FROM_DRAWER = "PCU_FROM_DRAWER"
            const val PCU_FROM_DRAWER_LIST = "PCU_FROM_DRAWER_LIST"
            const val NORMAL = "NORMAL"
            const val NORMAL_DEALS = "NORMAL_DEALS"
            const val NORMAL_POST_PCU = "NORMAL_POST_PCU"
            const val DEALS_BEFORE_CHECKOUT = "DEALS_BEFORE_CHECKOUT"
            const val DEALS_AFTER_CART = "DEALS_AFTER_CART"
            const val POST_PCU_BEFORE_CHECKOUT = "POST_PCU_BEFORE_CHECKOUT"
        }
    }
}
