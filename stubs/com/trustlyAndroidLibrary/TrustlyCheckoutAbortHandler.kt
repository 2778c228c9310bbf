// Stand-in for the Trustly checkout SDK (payment processing, not served here): the handler type a
// TrustlyWebView is given for a checkout's abort. The stand-in never completes a checkout.
package com.trustlyAndroidLibrary

interface TrustlyCheckoutAbortHandler
