/*
 * An error that carries dialog texts; errorMessage also becomes the exception message.
 */
package com.zalrolix.screens.mydeals.upsell.product.aifilter

class AIFilterApiException(
    val title: String,
    val errorMessage: String,
    val buttonTitle: String,
) : Exception(errorMessage)
