package com.alnoro.jallator.helper

class POStatusManager {
    companion object {
        /**
         * Process-wide flags of the promo overlay (shown, clicked, dismissed) shared by every
         * caller; all start false.
         */
        var isPoShown: Boolean = false
        var isPoClicked: Boolean = false
        var isPoDismissed: Boolean = false
    }

}
