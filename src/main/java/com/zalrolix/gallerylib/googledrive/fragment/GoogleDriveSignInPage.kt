/*
 * Shows a Google Drive sign-in page that asks Google Identity's authorization client for the
 * configured scopes, then exchanges the returned server auth code for an account through
 * GoogleRepositoryV2. A sign-in tap builds the request; if Google needs consent, the pending
 * intent goes through signInLauncher, and otherwise the result goes straight to
 * handleAuthorizationResult. GoogleDriveSignInResultHandler is both the launcher callback and the
 * failure listener. A successful exchange makes the parent GoogleDriveFragment show its default
 * page, while a missing code or failed exchange goes to notifySignInFailure. Setup adjusts margins
 * and adds a linked policy statement, and the first resume can start sign-in automatically.
 */
package com.zalrolix.gallerylib.googledrive.fragment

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
import com.zalrolix.gallerylib.googledrive.viewmodel.GoogleSearchViewModelV2
import com.zalrolix.gallerylib.googlephoto.repository.GoogleRepositoryV2
import com.zalrolix.gallerylib.googlephoto.manager.GoogleScopeManager
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageStateManager
import kotlinx.coroutines.launch

class GoogleDriveSignInPage : BaseSignInFragment() {
    private val viewModelLazy by activityViewModels<GoogleSearchViewModelV2>()

    private val source = SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE
    private val title = R.string.g_google_drive_signin_title.resToString()
    private val buttonText = R.string.g_google_drive_signin_button.resToString()
    /**
     * Property initializers run in declaration order, so title is already resolved when the hint
     * is built from it.
     */
    private val hint = getSignInHint(title)
    private val iconRes = R.drawable.g_ic_gallery_googledrive

    /**
     * Registered during construction because the Activity Result API requires registration before
     * the fragment reaches STARTED.
     */
    val signInLauncher =
        registerForActivityResult(
            ActivityResultContracts
                .StartIntentSenderForResult(),
            GoogleDriveSignInResultHandler(this)
        )

    override fun getTitle(): String = title

    override fun getSource(): SOURCE = source

    override fun getIconResId(): Int = iconRes

    override fun onSignInClicked() {
        // A missing googleConfig is a setup error and throws rather than reporting a sign-in
        // failure.
        val config = GalleryLib.galleryConfig.googleConfig
            ?: throw IllegalArgumentException("Add googleConfig param in GalleryLib.init()")

        val scopes = GoogleScopeManager.scopes
        // With no scopes the tap is ignored without any failure callback or loading state.
        if (scopes.isEmpty()) return

        val authorizationRequest = AuthorizationRequest.Builder().apply {
            setRequestedScopes(scopes.toList())
            // Asks for a server auth code for the configured client id; true forces a code that
            // can yield a refresh token.
            requestOfflineAccess(config.serverClientId, true)
        }.build()

        Identity.getAuthorizationClient(requireActivity())
            .authorize(authorizationRequest)
            .addOnSuccessListener { authorizationResult ->
                // The user still has to grant access on Google's consent screen
                val pendingIntent = authorizationResult.pendingIntent
                // Without a resolution, access was already granted, so the result can be handled
                // at once without showing the consent screen.
                if (authorizationResult.hasResolution() && pendingIntent != null) {
                    signInLauncher.launch(IntentSenderRequest.Builder(pendingIntent).build())
                } else {
                    handleAuthorizationResult(authorizationResult)
                }
            }
            .addOnFailureListener(GoogleDriveSignInResultHandler(this))
    }

    fun handleAuthorizationResult(result: AuthorizationResult) {
        // Throws the same setup error as onSignInClicked; the config value itself is not used
        // here.
        GalleryLib.galleryConfig.googleConfig
            ?: throw IllegalArgumentException("Add googleConfig param in GalleryLib.init()")

        val code = result.serverAuthCode
        // A null or empty code is reported as a cancellation, not as a failed exchange.
        if (code.isNullOrEmpty()) {
            notifySignInFailure(RuntimeException("Google sign in canceled"))
        } else {
            showLoading(true)
            // The token exchange runs in a coroutine, and loading is cleared before the branch so
            // both outcomes hide it.
            launch {
                val account =
                    GoogleRepositoryV2.instance
                        .requestToken(code)
                // Qualified so showLoading targets the fragment, not the coroutine scope that is
                // the receiver inside launch.
                this@GoogleDriveSignInPage.showLoading(false)
                // If the parent is not a GoogleDriveFragment, a successful sign-in changes nothing
                // on screen.
                if (account != null) {
                    (parentFragment as? GoogleDriveFragment)?.showDefaultPage()
                } else {
                    notifySignInFailure(RuntimeException("Google sign in failed"))
                }
            }
        }
    }

    override fun init() {
        super.init()
        // The compact layout is applied only on the best-photo initial page and only when the app
        // is not the SA app.
        if (GalleryPageStateManager.bestPhotoInitial && !AppInfo.isSAApp()) {
            viewBinding?.apply {
                (signinLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(32f)
                (tvSignin.layoutParams as LinearLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(12f)
                (tvSigninDescription.layoutParams as LinearLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(8f)
                (tvButtonSignin.layoutParams as LinearLayout.LayoutParams).topMargin = DeviceUtil.dipToPixels(12f)
                imgSource.apply {
                    layoutParams.width = resources.getDimensionPixelSize(R.dimen.x136)
                    layoutParams.height = resources.getDimensionPixelSize(R.dimen.x136)
                }
                tvGoogleStatement.apply {
                    (layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                        resources.getDimensionPixelSize(R.dimen.y20)
                }
            }
        }
        viewBinding?.tvGoogleStatement?.apply {
            visibility = View.VISIBLE
            val description =
                if (AppInfo.getAppName() == APP_NAME.Postagram) "${GalleryManager.getAppName()}'s use and transfer of information received from Google APIs to any other app will adhere to Google API Services User Data Policy, including the Limited Use requirements."
                else context.getString(R.string.g_google_api_service_user_data_policy_description).format(GalleryManager.getAppName())
            val fullText = context.getString(R.string.g_google_api_service_user_data_policy)
            val spannableString = SpannableString(description)

            // The policy name inside the description becomes the link
            val start = description.indexOf(fullText)
            // If the policy name is not found in the description, for example in a translation
            // that words it differently, the text is shown without a link.
            if (start >= 0) spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        GalleryWebViewActivity.start(
                            context,
                            getString(R.string.g_google_api_service_user_data_policy)
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // super keeps the default link styling, such as the underline, and only
                        // the color is replaced with grey.
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#989898")
                    }
                },
                start, start + fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.text = spannableString
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // PCApp, GA and STI also get the base class margin adjustment.
        if (AppInfo.getAppName() == APP_NAME.PCApp || AppInfo.getAppName() == APP_NAME.GA || AppInfo.getAppName() == APP_NAME.STI) {
            applyLayoutMargins()
        }
    }

    override fun onResume() {
        super.onResume()
        viewBinding?.tvButtonSignin?.apply {
            // The button style is reapplied on every resume, not only the first.
            setBackgroundResource(R.drawable.g_btn_google_signin_light_normal)
            setTextColor(requireContext().getColor(R.color.g_google_btn_color))
        }
        // takeIf passes only true, and a missing argument reads as false, so auto sign-in starts
        // only on the first resume and only when the argument is true.
        if (!alreadyResumed) {
            arguments?.getBoolean("param_auto_signin")?.takeIf { it }
                ?.let {
                    onSignInClicked()
                }
        }
    }

    override fun getSubtitle(): String = buttonText

    override fun getDescription(): String = hint
}
