/*
 * currencySymbol returns a fixed "$"; Java calls it through class CountryConfigKt.
 */
@file:JvmName("CountryConfigKt")

package com.zalrolix.swbusiness.configs

fun currencySymbol(): String {
    return "$"
}
