/*
 * Names the two pages the reprint flow can show, as a closed set.
 */
package com.zalrolix.myorders.orderdetail.reprint.compose

sealed class ReprintAddressPage {
    data object MainPage : ReprintAddressPage()
    data object NotReprintPage : ReprintAddressPage()
}
