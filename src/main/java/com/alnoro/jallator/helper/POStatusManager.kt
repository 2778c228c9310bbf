package com.alnoro.jallator.helper

class POStatusManager {
    companion object {
        /**
         * Process-wide flags shared by every caller; all start false.
         */
        var poStatusFlagOne: Boolean = false
        var poStatusFlagTwo: Boolean = false
        var poStatusFlagThree: Boolean = false
    }

}
