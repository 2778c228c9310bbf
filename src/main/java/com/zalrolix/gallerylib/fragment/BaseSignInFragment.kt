/*
 * Base for a per-source sign-in screen. Subclasses supply the source, the click action and
 * optional title, description, button text and icon. init binds these and hides any that are
 * empty, and the param_signin_text argument can replace the description. onResume resets the
 * source's selection status and reports the sign-in page to GalleryPageManager, while
 * notifySignInFailure passes a failure to every sign-in listener.
 */
package com.zalrolix.gallerylib.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewbinding.ViewBinding

import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.Page
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.bean.SelectStatus
import com.zalrolix.gallerylib.databinding.GFragmentSigninBinding
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPageManager
import com.zalrolix.gallerylib.manager.GallerySelectedManager
import com.zalrolix.gallerylib.manager.GallerySignInManager

/**
 * Show signin page
 */
abstract class BaseSignInFragment : BaseBindingFragment<GFragmentSigninBinding>() {

    // get hint text for signin fragment
    fun getSignInHint(source: String, hint: String? = null): String {
        // A non-empty hint is the format; otherwise the g_signin_hint resource is used. It is
        // filled with the source, then the app name, and a format that String.format rejects
        // yields an empty string instead of an exception.
        val format = hint?.takeIf { it.isNotEmpty() } ?: R.string.g_signin_hint.resToString()
        val appName = GalleryManager.getAppName()
        return try {
            String.format(
                format,
                source,
                appName)
        } catch (e: Exception) {
            ""
        }
    }

    abstract fun getSource(): SOURCE
    abstract fun onSignInClicked()
    open fun getTitle(): String? {
        return null
    }

    open fun getSubtitle(): String? {
        return null
    }

    open fun getDescription(): String? {
        return null
    }

    open fun getIconResId(): Int {
        return 0
    }

    /**
     * Runs while holding the listener list's lock, the same lock GallerysFragment takes when
     * adding or removing itself.
     */
    fun notifySignInFailure(reason: RuntimeException) {
        val source = getSource()
        synchronized(GallerySignInManager.listeners) {
            GallerySignInManager.listeners.forEach {
                it.onSignInFailure(source, reason)
            }
        }
    }

    /**
     * Does nothing before the binding exists. The casts require tvGoogleStatement's parent to be a
     * ConstraintLayout and the other four views' parents to be LinearLayouts; otherwise a
     * ClassCastException follows. Each params object is assigned back so the change is applied.
     */
    fun applyLayoutMargins() {
        viewBinding?.let { it ->
            (it.tvGoogleStatement.layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = resources.getDimensionPixelSize(R.dimen.y30)
                it.tvGoogleStatement.layoutParams = this
            }

            // Fresh params as wide as the parent and as tall as the content, pinned to all four
            // parent edges so the layout is centred; earlier params are discarded.
            it.signinLayout.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                endToEnd = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
            }

            (it.imgSource.layoutParams as LinearLayout.LayoutParams).apply {
                width = resources.getDimensionPixelSize(R.dimen.x100)
                height = resources.getDimensionPixelSize(R.dimen.x100)
                it.imgSource.layoutParams = this
            }

            (it.tvSignin.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.y20)
                it.tvSignin.layoutParams = this
            }

            (it.tvSigninDescription.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.y20)
                it.tvSigninDescription.layoutParams = this
            }

            (it.tvButtonSignin.layoutParams as LinearLayout.LayoutParams).apply {
                topMargin = resources.getDimensionPixelSize(R.dimen.y20)
                it.tvButtonSignin.layoutParams = this
            }
        }
    }

    final override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): GFragmentSigninBinding {
        return GFragmentSigninBinding.inflate(inflater, container, false)
    }

    /**
     * A null or empty text hides its view. The subtitle is the sign-in button's text, so no
     * subtitle means no button. The icon shows only for a positive resource id, so the default 0
     * hides it.
     */
    override fun init() {
        getTitle().let {
            viewBinding?.tvSignin?.visibility =
                if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            viewBinding?.tvSignin?.text = it
        }

        getDescription().let {
            viewBinding?.tvSigninDescription?.visibility =
                if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            viewBinding?.tvSigninDescription?.text = it
        }

        getSubtitle().let {
            viewBinding?.tvButtonSignin?.visibility =
                if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            viewBinding?.tvButtonSignin?.text = it
        }

        getIconResId().let {
            viewBinding?.imgSource?.visibility = if (it > 0) View.VISIBLE else View.GONE
            viewBinding?.imgSource?.setImageResource(it)
        }

        viewBinding?.tvButtonSignin?.setOnClickListener { onSignInClicked() }

        // Runs last, so a non-empty param_signin_text wins over getDescription and shows the
        // description view even when that returned nothing.
        arguments?.getString("param_signin_text", null).let {
            if (it != null && it.notNullOrEmpty()) {
                viewBinding?.tvSigninDescription?.visibility = View.VISIBLE
                viewBinding?.tvSigninDescription?.text = it
            }
        }
    }

    /**
     * On every return to the screen, the source's selection status becomes STAUS_NONE, the page
     * type becomes PAGE_SIGN_IN, and pageDataChanged is called with false.
     */
    override fun onResume() {
        super.onResume()

        GallerySelectedManager.updateSelectStatus(getSource(), SelectStatus.STAUS_NONE)
        GalleryPageManager.pageTypeChanged(getSource(), Page.PAGE_SIGN_IN)
        GalleryPageManager.pageDataChanged(false)
    }
}
