/*
 * Makes the terms and privacy words in the sign-up text clickable once the text view has a width
 * and the fragment has a context.
 */
package com.zalrolix.account

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R

class TermsAndPrivacyLayoutListener(private val baseSignUpFragment: BaseSignUpFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Until then, the listener stays registered and retries on later layout passes.
        if (baseSignUpFragment.tvTermsAndPrivacy.width > 0 && baseSignUpFragment.context != null) {
            // Detach once the text has been laid out
            baseSignUpFragment.tvTermsAndPrivacy.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val bounds = Rect()
            // The bounds of the second line, index 1, are read once and shared by both
            // addClickableWord calls, which also get the same declaration string.
            baseSignUpFragment.tvTermsAndPrivacy.getLineBounds(1, bounds)
            var terms = Localize.getString(R.string.TXT_CREATE_ACCOUNT_TERMS)
            baseSignUpFragment.addClickableWord(bounds, terms, Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE))
            terms = Localize.getString(R.string.TXT_CREATE_ACCOUNT_PRIVACY)
            baseSignUpFragment.addClickableWord(
                bounds,
                terms,
                Localize.getString(R.string.TXT_TERMS_AND_PRIVACY_DECLARE)
            )

        }
    }

}
