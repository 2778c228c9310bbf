/*
 * Holds the settings for the third-party login buttons, plus a default that shows Google and puts
 * Facebook first in the display order.
 */
package com.alnoro.jallator.workflow.pages.account

class ThirdPartSignHelper {
    data class ThirdPartInfo(
        val isHideAll: Boolean = false,
        val googleShow: Boolean,
        val faceBookShow: Boolean = false,
        val listSort: ArrayList<String>
    )

    companion object {
        /**
         * the default third-part login info
         */
        val defaultInfo: ThirdPartInfo = ThirdPartInfo(
            googleShow = true,
            listSort = arrayListOf("facebook", "google")
        )

    }
}
