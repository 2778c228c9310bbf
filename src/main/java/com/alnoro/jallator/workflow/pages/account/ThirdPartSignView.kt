/*
 * Frame view that inflates the third-party login layout, takes visibility and button order from a
 * ThirdPartInfo, and turns button clicks into Facebook or Google sign-in calls on its
 * SignInActivity host. bindThirdPartInfo sets the visibility and order. Clicks are ignored once
 * the activity is finishing or destroyed.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alnoro.jallator.main.databinding.ThirdPartLoginLayoutBinding
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

class ThirdPartSignView (context: Context, attrs: AttributeSet?) : FrameLayout(
    context, attrs
), View.OnClickListener {

    private val binding = ThirdPartLoginLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val activity: SignInActivity;

    init {
        // The view can only be built with a SignInActivity as its context; any other context fails
        // this cast.
        activity = context as SignInActivity
        binding.loginFacebookButton.setOnClickListener(this)
        binding.loginGoogleButton.setOnClickListener(this)
    }

    /**
     * this function is used for bind the facebook button and google login info
     * @param thirdPartInfo the third part login info to be bind
     */
    fun bindThirdPartInfo(thirdPartInfo: ThirdPartSignHelper.ThirdPartInfo) {
        val listSort = thirdPartInfo.listSort;
        val googleShow = thirdPartInfo.googleShow;
        // Without Google, the whole view is hidden and no screen event is tracked.
        if (!googleShow) {
            visibility = GONE
            return
        }
        JallaTorAPI.trackScreenEvent(
            "enter_screen",
            "btn",
            null,
            null
        )
        visibility = VISIBLE
        // The Facebook button is hidden on every bind, whatever the info says. Google is always
        // visible here, because the false case has already returned.
        binding.loginFacebookButton.visibility = GONE
        binding.loginGoogleButton.visibility = if (googleShow) VISIBLE else GONE
        if (listSort.isNotEmpty()) {
            // The buttons are removed and added back so that the first entry sets the order:
            // "google" puts Google first, and any other value puts Facebook first. An empty list
            // keeps the layout's existing order.
            binding.thirdPartLoginLayout.removeAllViews()
            //google most important
            if (listSort[0] == "google") {
                binding.thirdPartLoginLayout.addView(binding.loginGoogleButton);
                binding.thirdPartLoginLayout.addView(binding.loginFacebookButton);
                //default is facebook most important
            } else {
                binding.thirdPartLoginLayout.addView(binding.loginFacebookButton);
                binding.thirdPartLoginLayout.addView(binding.loginGoogleButton);
            }
        }
    }

    /**
     * handle the view click
     */
    override fun onClick(view: View) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (view == binding.loginFacebookButton) {
            JallaTorAPI.trackScreenEvent(
                "enter_screen",
                "facebook_click",
                null,
                null
            )
            activity.startFaceBookLogin()
        } else if (view == binding.loginGoogleButton) {
            JallaTorAPI.trackScreenEvent(
                "enter_screen",
                "google_click",
                null,
                null
            )
            // When googleLogin is null, nothing starts. Any exception from sign-in is logged
            // instead of crashing the click.
            try {
                val googleManager = activity.googleLogin
                googleManager?.startGoogleSignIn(activity)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }
}
