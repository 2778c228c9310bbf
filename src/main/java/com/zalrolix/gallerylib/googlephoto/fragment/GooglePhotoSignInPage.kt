/*
 * Drives the Google Photos sign-in screen. A button click builds an authorization request for
 * email, profile and the scopes held by GoogleScopeManager.Instance, with offline access. The
 * Identity client then either returns a result directly or returns a pending intent, which
 * signInLauncher runs so the user can give consent. Both paths end in
 * handleGoogleAuthorizationResult, which exchanges the server auth code for an account through
 * GoogleRepositoryV2 and, on success, asks the parent GooglePhotoFragment to show its default
 * page. init adjusts spacing for each app and builds the data-policy statement with a tappable
 * link.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.activity.GalleryWebViewActivity
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.exp.showLoading
import com.zalrolix.gallerylib.fragment.BaseSignInFragment
import com.zalrolix.gallerylib.googlephoto.manager.GoogleScopeManager
import com.zalrolix.gallerylib.googlephoto.repository.GoogleRepositoryV2
import com.zalrolix.gallerylib.googlephoto.viewmodel.GoogleViewModel
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import kotlinx.coroutines.launch

class GooglePhotoSignInPage : BaseSignInFragment() {

    /**
     * Scoped to the hosting activity, so other fragments of the same activity get the same
     * GoogleViewModel instance.
     */
    private val viewModelLazy by activityViewModels<GoogleViewModel>()

    private val source = SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS
    private val title = R.string.g_google_photo_signin_title.resToString()
    private val buttonText = R.string.g_google_photo_signin_button.resToString()
    /**
     * These resource strings are resolved once, when the fragment object is constructed, and the
     * getters below reuse them.
     */
    private val subtitle = getSignInHint(
        R.string.g_google_photo_signin_source.resToString(),
        R.string.g_signin_hint_new.resToString()
    )

    /**
     * The description slot gets the combined hint built from the source name and the generic
     * sign-in hint.
     */
    override fun getDescription(): String {
        return subtitle
    }

    /**
     * The subtitle slot is filled with the sign-in button label.
     */
    override fun getSubtitle(): String {
        return buttonText
    }

    override fun getTitle() = title

    override fun getSource() = source

    override fun getIconResId() = R.drawable.g_ic_gallery_googlephoto

    /**
     * Registered as a property initializer so the registration happens while the fragment is
     * created, which the Activity Result API requires before the fragment is started.
     * GoogleSignInResultHandler receives the consent screen's result.
     */
    val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult(), GoogleSignInResultHandler(this))

    override fun onSignInClicked() {
        // Sign-in cannot go ahead without a server client id, so a missing googleConfig throws at
        // once.
        val googleConfig = GalleryLib.galleryConfig.googleConfig
            ?: throw IllegalArgumentException("Add googleConfig param in GalleryLib.init()")
        val scopeList = arrayListOf(Scope(Scopes.EMAIL), Scope(Scopes.PROFILE))
        scopeList.addAll(GoogleScopeManager.Instance)
        if (scopeList.isEmpty()) {
            return
        }
        val authRequest = AuthorizationRequest.builder()
            .setRequestedScopes(scopeList.toList())
            .requestOfflineAccess(googleConfig.serverClientId, true)
            .build()
        Identity.getAuthorizationClient(requireActivity()).authorize(authRequest)
            .addOnSuccessListener { authorizationResult ->
                // Google asks for user consent first when the account has not granted access yet
                if (authorizationResult.hasResolution()) {
                    authorizationResult.pendingIntent?.let {
                        // If the pending intent is null, no screen is launched and no further
                        // callback follows.
                        signInLauncher.launch(IntentSenderRequest.Builder(it.intentSender).build())
                    }
                } else {
                    handleGoogleAuthorizationResult(authorizationResult)
                }
            }
            .addOnFailureListener(GoogleSignInResultHandler(this))
    }

    /**
     * Called both from the direct success path above and, after the consent screen, from
     * GoogleSignInResultHandler.
     */
    fun handleGoogleAuthorizationResult(authorizationResult: AuthorizationResult) {
        val authCode = authorizationResult.serverAuthCode
        // A null or empty code is reported through notifySignInFailure as a cancellation, and no
        // loading indicator is shown.
        if (authCode.isNullOrEmpty()) {
            notifySignInFailure(RuntimeException("Google sign in canceled"))
            return
        }
        showLoading(true)
        launch {
            // Creates the activity-scoped view model before the code exchange
            viewModelLazy
            val account = GoogleRepositoryV2.instance.requestToken(authCode)
            // The loading indicator is hidden before the branch, so both success and failure leave
            // it off.
            showLoading(false)
            if (account != null) {
                (parentFragment as? GooglePhotoFragment)?.showDefaultPage()
            } else {
                notifySignInFailure(RuntimeException("Google sign in failed"))
            }
        }
    }

    override fun init() {
        super.init()
        // Compact spacing applies only in the best-photo initial state and outside the SA app.
        // Each cast assumes the view's parent is a ConstraintLayout or a LinearLayout; any other
        // parent would throw ClassCastException.
        if (GalleryPageStateManager.bestPhotoInitial && !AppInfo.isSAApp()) {
            viewBinding?.signinLayout?.apply {
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(32F)
            }
            viewBinding?.tvSignin?.apply {
                (layoutParams as LinearLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(12F)
            }
            viewBinding?.tvSigninDescription?.apply {
                (layoutParams as LinearLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(8F)
            }
            viewBinding?.tvButtonSignin?.apply {
                (layoutParams as LinearLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(12F)
            }
            viewBinding?.imgSource?.apply {
                // Width and height use the same dimension, so the source icon stays square.
                layoutParams.width = resources.getDimensionPixelSize(R.dimen.x136)
                layoutParams.height = resources.getDimensionPixelSize(R.dimen.x136)
            }
            viewBinding?.tvGoogleStatement?.let {
                (it.layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                    it.resources.getDimensionPixelSize(R.dimen.y20)
            }
        }


        viewBinding?.tvGoogleStatement?.apply {
            this.visibility = View.VISIBLE
            // Postagram gets a fixed English sentence. Every other app fills its app name into the
            // localized policy description resource.
            val appName = if (AppInfo.getAppName() == APP_NAME.Postagram) GalleryManager.getAppName() + "'s use and transfer of information received from Google APIs to any other app will adhere to Google API Services User Data Policy, including the Limited Use requirements."
            else
            context.getString(R.string.g_google_api_service_user_data_policy_description).format(GalleryManager.getAppName())
            // The policy label is the part that becomes the link, so it must appear word for word
            // inside appName.
            val policyLabel = context.getString(R.string.g_google_api_service_user_data_policy)
            val policyText = policyLabel
            policyText
                .runCatching {
                    val html = SpannableString(appName)
                    // If the label is not found, indexOf returns -1 and setSpan throws.
                    // runCatching turns that into null, so the view keeps its previous text and
                    // has no link.
                    val start = appName.indexOf(policyText)
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // A tap opens the in-app web view and passes it the policy label
                            // string.
                            GalleryWebViewActivity.start(
                                context,
                                getString(R.string.g_google_api_service_user_data_policy)
                            )
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Only the color is replaced; the rest of the default link styling set
                            // by super stays.
                            ds.color =  Color.parseColor("#989898")
                        }
                    }
                    html.setSpan(clickableSpan, start, start + policyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return@runCatching html
                }
                .getOrNull()?.let {
                    text = it
                    // LinkMovementMethod lets the TextView pass taps on to the ClickableSpan.
                    movementMethod = LinkMovementMethod.getInstance()
                }
        }

        // Only these three apps get the base class's applyLayoutMargins adjustment, which runs
        // after the rest of init.
        if (AppInfo.getAppName() == APP_NAME.PCApp || AppInfo.getAppName() == APP_NAME.GA || AppInfo.getAppName() == APP_NAME.STI) {
            applyLayoutMargins()
        }
    }

    override fun onResume() {
        super.onResume()
        // The button background and text color are set again on every resume, replacing any
        // styling applied earlier.
        viewBinding?.tvButtonSignin?.apply {
          setBackgroundResource(R.drawable.g_btn_google_signin_light_normal)
          val themeColor = requireContext().getColor(R.color.g_google_btn_color)
          setTextColor(themeColor)
        }
    }
}
