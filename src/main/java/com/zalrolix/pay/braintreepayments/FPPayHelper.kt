/*
 * Specializes PayHelper and offers factories that build a BtConfigure with a new FPBtProvider and
 * a deep-link scheme derived from the app package.
 */
package com.zalrolix.pay.braintreepayments

import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.pay.braintreepayments.token.FPBtProvider

class FPPayHelper(
    activity: FragmentActivity,
    btConfigure: BtConfigure,
    braintreePayListener: BraintreePayListener
) : PayHelper(activity, btConfigure, braintreePayListener) {
    companion object {
        /**
         * JvmOverloads lets Java callers pass zero, one or two arguments; the URL defaults to an
         * empty string and the callback to null.
         */
        @JvmOverloads
        @JvmStatic
        fun getBtConfigure(appLinkReturnUrl: String = "", callback: PaymentCallback? = null): BtConfigure {
            return createBtConfigure(appLinkReturnUrl, callback)
        }

        fun createBtConfigure(appLinkReturnUrl: String, callback: PaymentCallback?): BtConfigure {
            // The scheme is the package name plus ".braintree", so package com.example.app gives
            // com.example.app.braintree.
            val deepLinkUrlScheme = "${AppInfo.getApplication().packageName}.braintree"
            return BtConfigure(
                FPBtProvider(),
                appLinkReturnUrl,
                deepLinkUrlScheme,
                callback
            )
        }
    }

}
