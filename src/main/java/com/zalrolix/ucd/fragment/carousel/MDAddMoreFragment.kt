/*
 * Shows the add-more design page as a full-size white ComposeView that hosts MDAddMoreScreen.
 * newInstance puts the image URL into the arguments and sets the overlay, subtitle and callback
 * straight on the fields. getFragmentContent then reads the URL back, logs the view events, titles
 * the toolbar from the overlay and builds the view. The host activity's isResumed flag is set true
 * when the content composes and false when the fragment pauses.
 */
package com.zalrolix.ucd.fragment.carousel

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration

import com.alnoro.jallator.workflow.pages.home.HomeTouchListener
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.ucd.event.MDAddAnotherTrackEvent
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.zalrolix.ucd.utils.UcdTrackingUtils

import org.greenrobot.eventbus.EventBus

class MDAddMoreFragment : UCDBaseFragment() {
    private var imageUrl: String? = null
    private var overlayInfo: OverlayInfo? = null
    private var subtitle: String? = null
    var callback: ((Boolean) -> Unit)? = null

    /**
     * This requires an MDBaseUpsellActivity host, because the plain cast throws ClassCastException
     * for any other activity.
     */
    override fun onPause() {
        super.onPause()
        (activity as MDBaseUpsellActivity).isResumed = false
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both tracking calls fire every time the view is created, not only on the first creation.
        UcdTrackingUtils.ampTrackAddMoreDesignViewed()
        EventBus.getDefault().post(MDAddAnotherTrackEvent())
        arguments?.apply {
            imageUrl = getString("arg_image_url")
        }
        // With no overlay set, the toolbar title is an empty string.
        val title = overlayInfo?.pagerTitleName ?: ""
        setEditorTitle(title)
        return ComposeView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.WHITE)
            setOnTouchListener(HomeTouchListener(4))
            // This sets the flag inside composition with a safe cast, so it is set again on each
            // recomposition, and a host of another type is skipped here.
            setContent {
                (activity as? MDBaseUpsellActivity)?.isResumed = true
                // The Configuration passed here is a copy of the current one, so MDAddMoreScreen
                // can key its content on the screen size.
                MDAddMoreScreen(
                    imageUrl = imageUrl,
                    ctaText = "",
                    overlayInfo = overlayInfo,
                    Configuration(LocalConfiguration.current),
                    callback
                )
            }
        }
    }

    companion object {
        fun newInstance(
            imageUrl: String,
            overlayInfo: OverlayInfo? = null,
            ctaText: String? = null,
            callback: ((Boolean) -> Unit)? = null
        ): MDAddMoreFragment {
            val fragment = MDAddMoreFragment()
            // The URL goes into the arguments and is read back in getFragmentContent.
            Bundle().apply {
                putString("arg_image_url", imageUrl)
                fragment.arguments = this
            }
            fragment.overlayInfo = overlayInfo
            fragment.subtitle = ctaText
            fragment.callback = callback
            return fragment
        }
    }

    override fun release() {
    }
}
