package com.pelvobex.lib.model.cart

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A slot of ShopExtraResponse that nothing reads; it keeps the field's type, and no content.
 */
@Parcelize
class ThankYouCard : Parcelable
