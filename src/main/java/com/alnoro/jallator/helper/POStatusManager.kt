package com.alnoro.jallator.helper

class POStatusManager {
    companion object {
        /**
         * Process-wide flags shared by every caller, one per overlay kind that is on screen; all
         * start false.
         */
        @JvmField var isPromoOverlayShown: Boolean = false
        @JvmField var isDeepLinkOverlayShown: Boolean = false
        @JvmField var isMcPoShowing: Boolean = false
    }

}
