/*
 * Receives Braintree's tokenization parameters and uses them to set up a Google Pay PayButton. A
 * successful result's allowed card networks become a single card payment method via
 * GooglePayHelper. That method is passed, with the stored theme, type and corner radius, to
 * ButtonOptions. Any other result, or any exception during setup, hides the button.
 */
package payments.google

import android.view.View
import com.braintreepayments.api.googlepay.GooglePayGetTokenizationParametersCallback
import com.braintreepayments.api.googlepay.GooglePayTokenizationParameters
import com.google.android.gms.wallet.button.ButtonOptions
import com.google.android.gms.wallet.button.PayButton
import com.zalrolix.pay.braintreepayments.google.GooglePayHelper
import org.json.JSONArray

/**
 * Helper to initialize [PayButton]
 */
class GooglePayButtonInitializer(
    val helper: GooglePayHelper,
    val button: PayButton,
    val buttonTheme: Int,
    val buttonType: Int,
    val cornerRadius: Int
) : GooglePayGetTokenizationParametersCallback {
    override fun onTokenizationParametersResult(parameters: GooglePayTokenizationParameters) {
        // Any result other than Success hides the button instead of initializing it.
        if (parameters is GooglePayTokenizationParameters.Success) {
            val allowedCardNetworks: Collection<Int> = parameters.allowedCardNetworks
            try {
                // Reconstruct a card payment method
                val cardPaymentMethod = GooglePayHelper.buildCardPaymentMethod(allowedCardNetworks)
                // ButtonOptions takes allowed payment methods as a JSON array string, so the one
                // card method goes into a one-element array that is serialized below.
                val allowedPaymentMethods = JSONArray().put(cardPaymentMethod)
                val builder = ButtonOptions.newBuilder()
                builder.setButtonTheme(buttonTheme)
                builder.setButtonType(buttonType)
                builder.setCornerRadius(cornerRadius)
                builder.setAllowedPaymentMethods(allowedPaymentMethods.toString())
                button.initialize(builder.build())
            } catch (e: Exception) {
                // An exception from building the card method or initializing the button hides it,
                // so a button whose setup failed is not left visible.
                button.visibility = View.GONE
            }
        } else {
            button.visibility = View.GONE
        }
    }
}
