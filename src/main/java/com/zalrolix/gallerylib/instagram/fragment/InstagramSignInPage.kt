/*
 * Provides the Instagram sign-in screen on top of the shared sign-in fragment by supplying its
 * title, subtitle, description and icon. A click opens AuthActivity through an activity-result
 * launcher. The launcher's returned string is passed to SignInResultCallback.
 */
package com.zalrolix.gallerylib.instagram.fragment

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.fragment.BaseSignInFragment
import com.zalrolix.gallerylib.instagram.activity.AuthActivity
import com.zalrolix.gallerylib.instagram.contract.InstagramSignInResultContract
import com.zalrolix.gallerylib.instagram.viewmodel.InstagramViewModel

class InstagramSignInPage : BaseSignInFragment() {
    override fun getSource(): SOURCE =
        SOURCE.GALLERY_SOURCE_INSTAGRAM
    override fun getTitle(): String = R.string.g_instagram_signin_title.resToString()

    /**
     * The subtitle slot shows the button label, and the description slot shows the hint built from
     * the title.
     */
    override fun getSubtitle(): String =
        buttonText

    override fun getDescription(): String =
        hint

    override fun getIconResId(): Int =
        iconRes

    private val viewModel: InstagramViewModel by activityViewModels()

    override fun onSignInClicked() {
        val intent = Intent(requireContext(), AuthActivity::class.java)
        signInLauncher.launch(intent)
    }

    /**
     * These fields are set during construction, so the getters above return them only after the
     * page is built.
     */
    private val hint: String = getSignInHint(getTitle())
    private val buttonText: String = R.string.g_instagram_signin_button.resToString()
    private val iconRes: Int = R.drawable.g_ic_gallery_instagram

    /**
     * Registering as a property initializer happens before the fragment is created, which the
     * Activity Result API requires.
     */
    private val signInLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(InstagramSignInResultContract(), SignInResultCallback(this))
}
