/*
 * Sign-in screen for this gallery source. It supplies a fixed title, button label, description and
 * icon to the base sign-in fragment and forwards each tap to every registered sign-in listener.
 * When it resumes and the parent already reports being signed in, it asks the parent to show its
 * default page.
 */
package com.zalrolix.gallerylib.jallator.fragment

import androidx.lifecycle.lifecycleScope
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.fragment.BaseSignInFragment
import com.zalrolix.gallerylib.jallator.manager.JallatorSignInManager
import kotlinx.coroutines.launch

class JallatorSignInPage : BaseSignInFragment() {

    private val source = SOURCE.GALLERY_SOURCE_JALLATOR

    /**
     * All three strings are resolved once, when the fragment is constructed.
     */
    private val title = R.string.g_jallator_signin_title.resToString()

    private val buttonText = R.string.g_jallator_signin_button.resToString()

    private val description = R.string.g_jallator_signin_desc.resToString()

    private val iconResId = R.drawable.g_ic_gallery_jallator

    override fun getSource(): SOURCE {
        return source
    }

    override fun getTitle(): String? {
        return title
    }

    /**
     * The subtitle slot carries the button label.
     */
    override fun getSubtitle(): String {
        return buttonText
    }

    override fun getDescription(): String? {
        return description
    }

    override fun getIconResId(): Int {
        return iconResId
    }

    override fun onSignInClicked() {
        val activity = requireActivity()
        // Each registered listener receives the host activity. With no listeners registered, the
        // tap does nothing.
        for (signInListener in JallatorSignInManager.signInListeners) {
            signInListener.signIn(activity)
        }
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // The check runs inside the coroutine, and nothing happens while alreadyResumed is
            // false.
            if (!alreadyResumed) {
                return@launch
            }
            val fragment = parentFragment as? JallatorFragment
            // A missing parent, or one that is not a JallatorFragment, counts as not signed in.
            val isSignedIn = fragment?.isSignedIn() ?: false
            if (isSignedIn) {
                val parentFragment = parentFragment
                (parentFragment as? JallatorFragment)?.showDefaultPage()
            }
        }
    }
}
