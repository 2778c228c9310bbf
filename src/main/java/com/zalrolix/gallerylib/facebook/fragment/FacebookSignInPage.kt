/*
 * Shows the Facebook sign-in page, giving the base sign-in fragment its texts and icon and
 * starting a Facebook login with the configured read scopes on click. Between onStart and onStop
 * the page is registered as the login callback on its own CallbackManager and sits in the shared
 * listener list, so activity results reaching it are fed into that manager. The manager then calls
 * onSuccess, onCancel or onError; success with every scope granted switches the parent
 * FacebookFragment to its default page, while cancel and error report a failure.
 */
package com.zalrolix.gallerylib.facebook.fragment

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.databinding.GFragmentSigninBinding
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.facebook.config.FacebookConfig
import com.zalrolix.gallerylib.facebook.manager.FacebookSignInListener
import com.zalrolix.gallerylib.facebook.manager.FacebookSignInManager
import com.zalrolix.gallerylib.fragment.BaseSignInFragment
import com.zalrolix.gallerylib.manager.GalleryManager

class FacebookSignInPage : BaseSignInFragment(), FacebookCallback<LoginResult>,
    FacebookSignInListener {
    override fun getTitle(): String = R.string.g_facebook_signin_title.resToString()

    override fun getSource(): SOURCE =
        SOURCE.GALLERY_SOURCE_FACEBOOK
    override fun getSubtitle(): String = R.string.g_facebook_signin_button.resToString()

    override fun getDescription(): String = getSignInHint(getTitle(), R.string.g_signin_hint_new.resToString())

    override fun getIconResId(): Int =
        R.drawable.g_ic_gallery_facebook

    /**
     * Created on first use and kept for the page's lifetime, so the manager registered in onStart
     * is the one that receives results in onActivityResult.
     */
    private val callbackManager by lazy {
        CallbackManager.Factory.create()
    }

    override fun onSignInClicked() {
        LoginManager.getInstance().logInWithReadPermissions(requireActivity(), FacebookConfig.getScopes())
    }

    override fun init() {
        super.init()
        // With Facebook disabled the button keeps its default look; otherwise it gets a filled
        // Facebook-blue background with corners of the x20 dimension.
        if (!FacebookConfig.enabled) {
            return
        }
        viewBinding?.tvButtonSignin?.let {
            val bg = GradientDrawable()
            bg.setColor(resources.getColor(com.facebook.common.R.color.com_facebook_blue))
            val radius = resources.getDimensionPixelSize(R.dimen.x20).toFloat()
            bg.cornerRadius = radius
            it.background = bg
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The callback manager dispatches to onSuccess, onCancel or onError only while this page
        // is registered with LoginManager.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCancel() {
        notifySignInFailure(RuntimeException("Facebook sign in canceled"))
    }

    override fun onError(error: FacebookException) {
        notifySignInFailure(error)
    }

    override fun onStart() {
        super.onStart()
        LoginManager.getInstance().registerCallback(callbackManager, this)
        // The shared list is locked on itself here, and onStop removes the page under the same
        // lock.
        synchronized(FacebookSignInManager.listeners) {
            FacebookSignInManager.listeners.add(this)
        }
    }

    override fun onStop() {
        super.onStop()
        LoginManager.getInstance().unregisterCallback(callbackManager)
        synchronized(FacebookSignInManager.listeners) {
            FacebookSignInManager.listeners.remove(this)
        }
    }

    override fun onSuccess(result: LoginResult) {
        // A null current token ends the flow silently. If any configured scope is missing, a
        // disabled config reports failure, while an enabled one shows the permission text
        // formatted with the app name and leaves the page in place.
        val token = AccessToken.getCurrentAccessToken() ?: return
        if (!token.permissions.containsAll(FacebookConfig.getScopes())) {
            if (!FacebookConfig.enabled) {
                notifySignInFailure(FacebookException("ERROR: missing user_photos permissions"))
            } else {
                viewBinding?.let {
                    it.tvSigninDescription.text = R.string.g_facebook_permission.resToString().format(GalleryManager.getAppName())
                }
            }

        } else {
            (parentFragment as? FacebookFragment)?.showDefaultPage()
        }
    }
}
