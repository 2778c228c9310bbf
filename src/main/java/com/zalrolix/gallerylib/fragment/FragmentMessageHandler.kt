/*
 * Handles Handler messages for two gallery fragments, picked by type. Type 0 casts host to
 * BaseGalleryContentPagingFragment and, on WHAT_FRAGMENT_UPDATE_SELECT_ALL_STATUS, passes the
 * fragment's select-all status to GallerySelectedManager. Any other type casts host to
 * GallerysFragment and either hides its floating views or moves the selected-images view above the
 * bottom bar. handleMessage returns true for each handled what and false for any other, so those
 * messages go on to the Handler's own handling.
 */
package com.zalrolix.gallerylib.fragment

import android.os.Handler
import android.os.Message
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.manager.GallerySelectedManager

class FragmentMessageHandler(val host: BaseBindingFragment, val type: Int) : Handler.Callback {
    companion object {
        const val WHAT_HIDE_FLOATING_VIEWS = 1
        const val WHAT_UPDATE_SELECTED_ALBUM_LAYOUT = 2
        const val WHAT_FRAGMENT_UPDATE_SELECT_ALL_STATUS = 10
    }

    override fun handleMessage(msg: Message): Boolean {
        when (type) {
            0 -> {
                host as BaseGalleryContentPagingFragment
                when (msg.what) {
                    WHAT_FRAGMENT_UPDATE_SELECT_ALL_STATUS -> {
                        // isResumed is checked both before and after getSelectAllStatus, so the
                        // manager is updated only if the fragment is still resumed once the status
                        // is read.
                        if (host.isResumed) {
                            val selectAllStatus = host.getSelectAllStatus()
                            if (host.isResumed) {
                                GallerySelectedManager.updateSelectStatus(host.getSource(), selectAllStatus)
                            }
                        }
                        // This returns true even when the fragment is not resumed, so the message
                        // is consumed and not handled again.
                        return true
                    }
                }
                return false
            }

            else -> {
                host as GallerysFragment
                when (msg.what) {
                    WHAT_HIDE_FLOATING_VIEWS -> {
                        host.hideFloatingViews()
                        return true
                    }
                    WHAT_UPDATE_SELECTED_ALBUM_LAYOUT -> {
                        if (host.isResumed) {
                            // The bottom bar height is added only when GallerySelectedManager.bottomBarEnabled is
                            // true; otherwise it counts as 0.
                            val selectedBarHeight = if (GallerySelectedManager.bottomBarEnabled) {
                                host.resources.getDimensionPixelSize(R.dimen.g_gallery_bottom_bar_height) as Int
                            } else {
                                0
                            }
                            host.viewBinding?.ivSelectedImages?.let {
                                val lp = it.layoutParams as ConstraintLayout.LayoutParams
                                // With the bar disabled, the margin is only dp2px(26f). With it
                                // enabled, the margin is the bar height in pixels plus that same
                                // offset.
                                lp.bottomMargin = selectedBarHeight + dp2px(26f)
                                it.layoutParams = lp
                            }
                        }
                        // The message counts as handled even when the view is missing or the
                        // fragment is paused.
                        return true
                    }
                }
                return false
            }
        }

    }
}
