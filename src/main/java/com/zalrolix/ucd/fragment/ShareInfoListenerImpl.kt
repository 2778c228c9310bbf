/*
 * Supplies the share view with the fragment's activity, only while the fragment is added, and with
 * the share data given at construction.
 */
package com.zalrolix.ucd.fragment

import androidx.fragment.app.FragmentActivity
import com.zalrolix.ucd.model.ShareData

class ShareInfoListenerImpl(
    private val fragment: UcdPdpFragment,
    private val shareData: ShareData
) : ShareView.ShareInfoListener {

    override fun getActivity(): FragmentActivity? {
        return if (fragment.isAdded) {
            fragment.activity
        } else {
            null
        }
    }

    override fun getShareData(): ShareData {
        return shareData
    }

    /**
     * The share text is always empty.
     */
    override fun getShareText(): String {
        return ""
    }
}
