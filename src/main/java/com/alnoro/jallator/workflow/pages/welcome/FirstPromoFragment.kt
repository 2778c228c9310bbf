/*
 * Shows the first promo welcome page. It inflates the layout, applies the app locale, puts the
 * welcome image into its image view, attaches a CarouselObserver to that view's layout changes and
 * reports the welcome enter event. Every lifecycle override here only wraps its super call in a
 * matching start and stop trace call.
 */
package com.alnoro.jallator.workflow.pages.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.FPLocaleManager
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.view.ScaleWidthAndClipTopImageView
import com.zalrolix.fpie.R
import listeners.CarouselObserver

class FirstPromoFragment : FBYBaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)

        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)

        val rootView = inflater.inflate(R.layout.fragment_first_promo, container, false)
        val localeManager = FPLocaleManager.sharedManager()
        localeManager.applyLocale()
        val viewDetail: ScaleWidthAndClipTopImageView? = rootView.findViewById(R.id.welcome_view_detail)
        // Without the image view the method returns early, which skips the tracking call but still
        // closes the trace.
        if (viewDetail == null) {
            stopOnCreateViewTrace()
            return rootView
        }
        // Any failure while setting the image or the listener is swallowed, so the page still
        // shows and tracking still runs.
        try {
            viewDetail.setImageResource(R.drawable.welcome2)
            // The observer receives the fragment, the root view and the image view, and runs on
            // each layout change of the image.
            val observerIndataB = CarouselObserver(this, rootView, viewDetail)
            viewDetail.addOnLayoutChangeListener(observerIndataB)
        } catch (e: Throwable) {
        }
        JallaTorAPI.trackWelcomeScreen("enter_screen", "welcome_onboarding_view", null, null)
        stopOnCreateViewTrace()
        return rootView
    }

    override fun release() {}

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    companion object
}
