// Stand-in for Play services wallet (payments, not served here): the settings a PayButton is drawn with.
package com.google.android.gms.wallet.button

/**
 * Holds a PayButton's drawing settings; build returns the builder's own instance, so later setter
 * calls still change it.
 */
class ButtonOptions private constructor() {
    var buttonTheme = 0
        private set
    var buttonType = 0
        private set
    var cornerRadius = 0
        private set
    var allowedPaymentMethods: String? = null
        private set

    class Builder internal constructor() {
        private val options = ButtonOptions()

        fun setButtonTheme(theme: Int): Builder = apply { options.buttonTheme = theme }
        fun setButtonType(type: Int): Builder = apply { options.buttonType = type }
        fun setCornerRadius(radius: Int): Builder = apply { options.cornerRadius = radius }
        fun setAllowedPaymentMethods(methods: String): Builder = apply { options.allowedPaymentMethods = methods }
        fun build(): ButtonOptions = options
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
